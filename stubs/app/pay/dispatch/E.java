// Stand-in for the vivo union pay SDK's entry point (vendor-distributed). vivo pay is not
// available here: every payment is answered as not paid.
package app.pay.dispatch;

import android.app.Activity;

import c.r.d.e.d_2;
import c.r.d.e.f_2;

public final class E {

    private static final E INSTANCE = new E();

    private E() {
    }

    public static E e() {
        return INSTANCE;
    }

    /**
     * Starts a payment; the callback always hears "not paid".
     */
    public void b(Activity activity, f_2 info, d_2 callback) {
        callback.a(info != null ? info.k : null, false, "vivo pay is not available");
    }
}
