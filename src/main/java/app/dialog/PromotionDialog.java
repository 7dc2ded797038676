/*
 * Promotion popup built fully in the constructor from a PopupConf. It has a CDN image as
 * background, a close button, and an optional call-to-action button that dismisses and opens the
 * configured url. Both taps log an analytics event.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.data.BitmapUtils;
import app.net.http.Http;
import app.util.Logger;

import com.bumptech.glide.RequestBuilder;
import com.color365.sketch.R;
import com.lanvarix.tinter.model.promotion.PopupConf;
import com.umeng.analytics.MobclickAgent;

public class PromotionDialog extends BaseDialog {

    public PromotionDialog(@NonNull Context context, @NonNull PopupConf popupConf) {
        super(context, R.style.Dialog_Transparent);
        setContentView(R.layout.dialog_promotion);
        // Http.cdnImageUrl turns imageSign into the full CDN address.
        RequestBuilder request = BitmapUtils.with(context).load(Http.cdnImageUrl(popupConf.imageSign));
        ImageLoadListener listener = new ImageLoadListener(this);
        // replace any earlier listeners with this one
        request.listener(listener);
        request.into((ImageView) findView(R.id.background));
        findView(R.id.close).setOnClickListener(view -> {
            dismiss();
            Logger.log();
            MobclickAgent.onEvent(context, "promotion_close_click");
        });
        Button button = findView(R.id.button);
        // If buttonText is null or empty, the button keeps its layout visibility and gets no
        // listener.
        if (!TextUtils.isEmpty(popupConf.buttonText)) {
            button.setVisibility(View.VISIBLE);
            button.setText(popupConf.buttonText);
            button.setOnClickListener(view -> {
                dismiss();
                BitmapUtils.openUrl(context, popupConf.url);
                Logger.log();
                MobclickAgent.onEvent(context, "promotion_button_click");
            });
        }
    }
}
