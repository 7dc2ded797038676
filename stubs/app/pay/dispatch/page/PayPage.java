// Stand-in for the vivo union SDK's pay page description (vendor-distributed).
package app.pay.dispatch.page;

import android.app.Activity;

import java.util.Map;

public class PayPage {

    public final Activity activity;
    public final int type;
    public final Map params;

    public PayPage(Activity activity, int type, Map params) {
        this.activity = activity;
        this.type = type;
        this.params = params;
    }
}
