/*
 * Holds four fully qualified activity class names in a static set that is filled once, when the
 * class loads.
 */
package app.pay.dispatch;

import java.util.HashSet;

public class TrustedActivities {
    public static final HashSet activities = new HashSet();

    static {
        activities.add("com.vivo.unionsdk.ui.UnionActivity");
        activities.add("com.alipay.sdk.auth.AuthActivity");
        activities.add("com.alipay.sdk.app.H5PayActivity");
        activities.add("com.unionpay.uppay.PayActivity");
    }
}
