// Stand-in for the vivo union SDK's phone info reader (vendor-distributed): no identifiers are
// read here, so both answers are empty.
package app.pay.dispatch;

import android.content.Context;

public final class PhoneInfo {

    private PhoneInfo() {
    }

    public static String readImei(Context context) {
        return "";
    }

    public static String readUniqueId() {
        return "";
    }
}
