/*
 * Static entry points for a popup config request's outcome. A config becomes a promotion dialog,
 * limited per day by a counter in prefs. An error goes to BitmapUtils.handleError.
 */
package app.color.fill.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.BitmapUtils;
import app.data.Prefs;
import app.dialog.PromotionDialog;
import app.dialog.PromotionRenderDialog;

import com.lanvarix.tinter.model.promotion.PopupConf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the screens do with a loaded popup config or a failed request.
 */
public final class PopupConfHandler {
    /** The prefs file that counts how often each popup was shown on a day. */
    public static final String PREFS_POPUP = "popup_conf";

    private PopupConfHandler() {
    }

    /**
     * Shows the promotion: the rendered kind when {@code isRender}, otherwise the image kind. A positive
     * {@code dayCount} is how many times the same popup may show on one day.
     */
    public static void handle(@NonNull Context context, @Nullable PopupConf conf) {
        if (conf == null) {
            return;
        }
        // A finishing activity cannot host a dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The counter key is the popup id, or "popup" when there is none, plus today's date in the
        // device time zone, so counts restart each day and every popup without an id shares one
        // counter.
        String key = (TextUtils.isEmpty(conf.id) ? "popup" : conf.id) + "_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int shown = Prefs.PrefsHolder.instance.getIntIn(PREFS_POPUP, key, 0);
        // A dayCount of zero or less means no limit. For example, dayCount 2 with 2 already shown
        // returns without a dialog.
        if (conf.dayCount > 0 && shown >= conf.dayCount) {
            return;
        }
        if (conf.isRender) {
            new PromotionRenderDialog(context, conf).show();
        } else {
            new PromotionDialog(context, conf).show();
        }
        // The count is raised after showing, even when there is no limit.
        Prefs.PrefsHolder.instance.putIntIn(PREFS_POPUP, key, shown + 1);
    }

    /** A failed request: the user is told, or it is logged. */
    public static void handle(@Nullable Context context, @NonNull Throwable error) {
        BitmapUtils.handleError(context, error);
    }
}
