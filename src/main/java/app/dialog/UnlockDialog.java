/*
 * Offers a way to unlock a locked creation: it shows the creation's preview and either plays a
 * rewarded ad or shares the creation, chosen per dialog by a percent roll from the ad config, with
 * a separate percentage for each value of paint. A rewarded ad is handled by RewardAdListener,
 * which marks the creation unlocked itself. A share fetches share data from the API and opens the
 * share dialog with this dialog as its callback; onSuccess then marks the creation unlocked,
 * informs the listener and dismisses. The listener has to be set after create and before an unlock
 * completes in order to be told.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.AdManager;
import app.adapter.ItemViewHolder;
import app.data.Callback;
import app.net.http.Http;
import app.net.http.HttpRequest;
import app.util.Logger;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;
import com.lanvarix.tinter.ui.widget.button.LoaderButton;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class UnlockDialog extends BaseDialog implements Callback {
    public final View view;
    public final Creation creation;
    @Nullable
    public UnlockListener listener;

    /**
     * paint selects which config percentage is rolled and which tip text is shown: the free-unlock
     * wording when true, the free-get wording when false.
     */
    public UnlockDialog(@NonNull final View v, @NonNull final Creation creation, final boolean paint) {
        super(v.getContext(), R.style.Dialog_Transparent);
        this.view = v;
        this.creation = creation;

        setContentView(R.layout.dialog_unlock);
        final View content = findView(android.R.id.content);
        final ItemViewHolder itemViewHolder = new ItemViewHolder(content);
        itemViewHolder.setOnClick(R.id.close, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        Glide.with(itemViewHolder.getContext()).load(creation.preview).into(itemViewHolder.findImageView(R.id.image));

        final LoaderButton button = itemViewHolder.findView(R.id.button);

        // The rewarded ad is offered by a percent roll from the ad config, otherwise sharing unlocks.
        final boolean showUnlockRewardAd = !paint
                && AdManager.rollChance(AdManager.getAdConf().showUnlockRewardPercent);
        // Each flag requires a different value of paint and && short-circuits, so only one roll
        // happens per dialog and at most one flag is true.
        final boolean showColoringUnlockRewardAd = paint
                && AdManager.rollChance(AdManager.getAdConf().showColoringUnlockRewardPercent);

        if (showUnlockRewardAd || showColoringUnlockRewardAd) {
            itemViewHolder.setGone(R.id.tips, false);
            if (paint) {
                itemViewHolder.setTextsJoined(R.id.tips, R.string.unlock_ad, R.string.unlock_free_unlock);
            } else {
                itemViewHolder.setTextsJoined(R.id.tips, R.string.unlock_ad, R.string.unlock_free_get);
            }
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.play);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Context context = v.getContext();
                    Logger.d();
                    if (TextUtils.isEmpty("watchAd")) {
                        MobclickAgent.onEvent(context, "material_unlock_click");
                    } else {
                        MobclickAgent.onEvent(context, "material_unlock_click", "watchAd");
                    }
                    // The progress state lasts until RewardAdListener receives a load or an error,
                    // both of which restore the text.
                    button.showProgress();
                    // The ad is requested with the view's context under the "rewarded_unlock" key;
                    // its result reaches this dialog only through RewardAdListener.
                    AdManager.getInstance()
                            .loadAd(view.getContext(), "rewarded_unlock", new RewardAdListener(UnlockDialog.this, button));
                }
            });
        } else {
            itemViewHolder.setGone(R.id.tips, false);
            if (paint) {
                itemViewHolder.setTextsJoined(R.id.tips, R.string.unlock_share, R.string.unlock_free_unlock);
            } else {
                itemViewHolder.setTextsJoined(R.id.tips, R.string.unlock_share, R.string.unlock_free_get);
            }
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.share);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Context context = v.getContext();
                    Logger.d();
                    if (TextUtils.isEmpty("share")) {
                        MobclickAgent.onEvent(context, "material_unlock_click");
                    } else {
                        MobclickAgent.onEvent(context, "material_unlock_click", "share");
                    }
                    // The platforms are gathered before the request so that the same list reaches
                    // ShareDialog when the response arrives.
                    final List<Platform> platforms = Platform.ofZone();
                    final HttpRequest request = Http.apiRequest("ColorFill.getShareData");
                    request.addStringParam("subjectId", creation.id);
                    // The request runs on an io thread and its res is turned into share Data; the
                    // rest runs on the main thread. Progress shows on subscribe, and doFinally
                    // restores the text on success, error or dispose. Errors are only printed,
                    // leaving the dialog open.
                    request.asyncResp(new UnlockShareDataResponse(UnlockDialog.this)).subscribeOn(Schedulers.io())
                            .map(share -> Data.fromShare(share.res))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable -> {
                                button.showProgress();
                            })
                            .doFinally(button::showText)
                            .subscribe(data -> ShareDialog.show(view.getContext(), platforms, data, UnlockDialog.this),
                                    Throwable::printStackTrace);
                }
            });
        }
    }

    public static UnlockDialog create(@NonNull final View v, @NonNull final Creation creation, final boolean paint) {
        return new UnlockDialog(v, creation, paint);
    }

    @Override
    public void onSuccess() {
        // The creation is marked unlocked before the listener is notified, so the listener already
        // sees it unlocked.
        creation.setUnlocked(true);
        if (listener != null) {
            listener.onUnlocked(view, creation);
        }
        dismiss();
    }

    @Override
    public void onError(int error, @NonNull String msg) {
        // A share error is only logged; the dialog stays open and the creation stays locked.
        Logger.e();
    }

    /**
     * Callback for a completed unlock, given the view the dialog was created from and the now
     * unlocked creation.
     */
    public interface UnlockListener {
        void onUnlocked(@NonNull final View btn, @NonNull final Creation creation);
    }
}
