/*
 * Builds a promotion popup at runtime from a PopupConf. It has an optional background image and a
 * close button that appears only when the popup is closeable. Each PopupItem becomes one TextView
 * placed in a FrameLayout. Sizes, margins and text sizes are scaled from the design width to the
 * screen, and colors and gravity are parsed from strings by the static helpers. Items with a url
 * dismiss the dialog and open that url.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.data.BitmapUtils;
import app.launch.AppBootstrap;
import app.net.http.Http;
import app.util.Logger;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.promotion.PopupConf;
import com.lanvarix.tinter.model.promotion.PopupItem;
import com.umeng.analytics.MobclickAgent;

public class PromotionRenderDialog extends BaseDialog {

    public PromotionRenderDialog(@NonNull final Context context, @NonNull final PopupConf conf) {
        super(context, R.style.Dialog_Transparent);
        setContentView(R.layout.dialog_promotion_render);
        // Without bgImgSign the layout's own background stays. With one, the bundled image shows
        // while loading and on failure.
        if (!TextUtils.isEmpty(conf.bgImgSign)) {
            BitmapUtils.with(context)
                    .load(Http.cdnImageUrl(conf.bgImgSign))
                    .placeholder(R.mipmap.subscribe_dialog_background)
                    .error(R.mipmap.subscribe_dialog_background)
                    .into((ImageView) findView(R.id.background));
        }
        View close = findView(R.id.close);
        // When the popup is not closeable, the close view is removed from layout and gets no
        // listener.
        if (conf.closeable) {
            close.setOnClickListener((view) -> {
                dismiss();
                Logger.log();
                MobclickAgent.onEvent(context, "promotion_close_click");
            });
        } else {
            close.setVisibility(View.GONE);
        }

        FrameLayout container = findView(R.id.container);
        // With no items, only the background and the close button are shown.
        if (conf.items == null || conf.items.isEmpty()) {
            return;
        }
        for (final PopupItem item : conf.items) {
            // Only items with a url get the c.f.a.DimOnPressTextView view and a click listener.
            final boolean clickable = !TextUtils.isEmpty(item.url);

            TextView textView = clickable ? new c.f.a.DimOnPressTextView(context) : new TextView(context);
            // This removes the extra top and bottom font padding, so the text stays inside the
            // scaled item box.
            textView.setIncludeFontPadding(false);

            textView.setGravity(parseGravity(item.align));
            textView.setTextColor(parseColorValue(item.textColor));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(item.textSize));
            textView.setText(item.text);

            // Any textStyle other than the three names, including null or empty, stays NORMAL on
            // the default typeface.
            Typeface typeface = Typeface.DEFAULT;
            int style = Typeface.NORMAL;
            String textStyle = item.textStyle;
            if (!TextUtils.isEmpty(textStyle)) {
                switch (textStyle) {
                    case "bold":
                        style = Typeface.BOLD;
                        break;
                    case "italic":
                        style = Typeface.ITALIC;
                        break;
                    case "bold_italic":
                        style = Typeface.BOLD_ITALIC;
                        break;
                }
            }
            textView.setTypeface(typeface, style);

            GradientDrawable background = new GradientDrawable();
            // An empty or invalid backgroundColor gives a transparent fill.
            background.setColor(parseColorValue(item.backgroundColor));
            background.setCornerRadius(scaleSize(item.backgroundRadius));
            ViewCompat.setBackground(textView, background);

            // Width and height pass through scaleSize, which returns non-positive values
            // unchanged. So -1 and -2 keep their MATCH_PARENT and WRAP_CONTENT meaning.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaleSize(item.width), scaleSize(item.height));
            layoutParams.gravity = parseGravity(item.layoutAlign);
            // Without a position, all four margins stay zero.
            if (item.position != null) {
                layoutParams.leftMargin = scaleSize(item.position.left);
                layoutParams.topMargin = scaleSize(item.position.top);
                layoutParams.rightMargin = scaleSize(item.position.right);
                layoutParams.bottomMargin = scaleSize(item.position.bottom);
            }
            // Views are added in list order, so a later item draws above an earlier one where they
            // overlap.
            container.addView(textView, layoutParams);

            if (clickable) {
                textView.setOnClickListener(v -> {
                    dismiss();
                    BitmapUtils.openUrl(context, item.url);
                    Logger.log();
                    MobclickAgent.onEvent(context, "promotion_button_click");
                });
            }
        }
    }

    /**
     * Accepts any format Color.parseColor knows, such as "#FF0000" or "#80FF0000". Null, empty or
     * unparsable text returns TRANSPARENT instead of throwing.
     */
    public static int parseColorValue(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException exception) {
            return Color.TRANSPARENT;
        }
    }

    // sizes are given for a 750px wide design
    public static int scaleSize(int length) {
        // Zero and negative values are returned as they are. On a 1080px-wide screen, 100 becomes
        // round(100 × 1080 / 750) = round(144.0) = 144.
        if (length <= 0) {
            return length;
        }
        return Math.round(length * (AppBootstrap.screenWidth / 750.0f));
    }

    /**
     * Comma-separated names are OR-ed into one gravity. For example, "top,horizontal_center" gives
     * TOP | CENTER_HORIZONTAL. Unknown names, including ones with spaces around the comma, add
     * nothing, so the result is NO_GRAVITY when none match.
     */
    public static int parseGravity(@Nullable String gravity) {
        if (gravity == null) {
            return Gravity.NO_GRAVITY;
        }
        int result = Gravity.NO_GRAVITY;
        String[] split = gravity.split(",");
        for (String s : split) {
            switch (s) {
                case "left":
                    result = result | Gravity.LEFT;
                    break;
                case "top":
                    result = result | Gravity.TOP;
                    break;
                case "right":
                    result = result | Gravity.RIGHT;
                    break;
                case "bottom":
                    result = result | Gravity.BOTTOM;
                    break;
                case "horizontal_center":
                    result = result | Gravity.CENTER_HORIZONTAL;
                    break;
                case "vertical_center":
                    result = result | Gravity.CENTER_VERTICAL;
                    break;
            }
        }
        return result;
    }

}
