/*
 * Offers a free hint, unlocked either by watching a rewarded ad or by sharing. The path is picked
 * once per dialog by chance from the ad config's percentage. The ad path passes a RewardAdCallback
 * to AdManager. The share path fetches share data and opens ShareDialog with this dialog as the
 * callback, and onSuccess grants one hint through listener and then dismisses. An animated image
 * runs while the dialog shows.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ads.core.AdManager;

import app.adapter.ItemViewHolder;
import app.data.Callback;
import app.net.http.Http;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;
import com.lanvarix.tinter.ui.widget.button.LoaderButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class HintDialog extends BaseDialog implements Callback {

    /**
     * The caller sets this after construction. If it is left null, a reward only closes the
     * dialog.
     */
    public RewardListener listener;
    public AnimationDrawable animation;
    public Context context;

    public HintDialog(@NonNull View view) {
        super(view.getContext(), R.style.Dialog_Transparent);

        this.context = view.getContext();
        setContentView(R.layout.dialog_hint_plus);

        View content = findView(android.R.id.content);
        final ItemViewHolder holder = new ItemViewHolder(content);

        ImageView imageView = holder.findImageView(R.id.image);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) imageView.getDrawable();

        holder.setOnClick(R.id.close, v -> dismiss());

        LoaderButton button = findView(R.id.button);
        // The roll happens once, in the constructor, so the choice stays fixed for this dialog.
        if (AdManager.rollChance(AdManager.getAdConf().showGetHintRewardPercent)) {
            holder.setTextsJoined(R.id.tips, R.string.unlock_ad, R.string.hint_free_get);
            button.setText(R.string.play);
            button.setOnClickListener(v -> {
                button.showProgress();
                AdManager.getInstance().loadAd(context, "rewarded_hint", new RewardAdCallback(this , button));
            });

        } else {
            holder.setTextsJoined(R.id.tips, R.string.unlock_share, R.string.hint_free_get);
            button.setText(R.string.share);
            button.setOnClickListener(v -> {
                List<Platform> platforms = Platform.ofZone();

                // Progress shows on subscribe, and doFinally restores the text on success, error
                // or disposal. Errors are only printed, and the dialog stays open.
                Http.apiRequest("ColorFill.getShareData")
                        .asyncResp(new HintShareDataResponse(this))
                        .subscribeOn(Schedulers.io())
                        .map(data -> Data.fromShare(data.res))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> button.showProgress())
                        .doFinally(button::showText)
                        .subscribe(data -> ShareDialog.show(context, platforms, data, this),
                                Throwable::printStackTrace);
            });
        }
    }

    /**
     * Static accessor that RewardAdCallback uses to reach listener.
     */
    public static RewardListener getListener(HintDialog dialog) {
        return dialog.listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs even when the base dismiss skipped an already-hidden dialog, so the animation
        // always stops.
        animation.stop();
    }

    @Override
    public void show() {
        super.show();
        animation.start();
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onReward(1);
        }
        dismiss();
    }

    @Override
    public void onError(int errorStringResId, @NonNull String extra) {

    }

    public interface RewardListener {
        void onReward(int amount);
    }
}
