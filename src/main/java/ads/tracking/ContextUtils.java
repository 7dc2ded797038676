/*
 * Tells whether a context can still be used. Null is rejected, an activity is accepted only while
 * it is not finishing, and any other context is accepted.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Context;

/**
 * Context checks.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** A context is usable when it exists and, for an activity, is not finishing. */
    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
