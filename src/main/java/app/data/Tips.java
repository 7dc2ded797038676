/*
 * Keeps the user's tips count and the list of purchasable tip items in sync with the server.
 * fetchTips and consumeTips each store the count the server returns in the "stores" prefs file,
 * then post HintCountChangedEvent on the main thread, and getTipsCount reads that stored value
 * back. fetchPayConf replaces tipItems on the main thread, posts PayConfLoadedEvent and then runs
 * the caller's action. In each request, errors are only logged, so stored values stay as they
 * were.
 */
package app.data;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import app.event.HintCountChangedEvent;
import app.event.PayConfLoadedEvent;
import app.net.http.Http;
import app.util.Logger;

import com.lanvarix.tinter.model.store.PropItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

public final class Tips {

    public Tips() {
    }

    public void refreshPayConf() {
        // Refresh with no follow-up action.
        fetchPayConf(NoOpAction.INSTANCE);
    }

    @SuppressLint("CheckResult")
    public void fetchTips() {
        Http.apiRequest("Tips.getTips")
                .asyncResp(new TipsCountResponse())
                .subscribeOn(Schedulers.io())
                .map(TipsCountExtractor.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // The server's count replaces the local value rather than adjusting it.
                    Prefs.getInstance().putIntIn("com.color365.sketch.stores", "tips_count", count);
                    EventBus.getDefault().post(new HintCountChangedEvent());
                }, Logger::error);
    }

    public static boolean isNewHandTip(@NonNull List<PropItem> tipItems) {
        // Only the first item is checked; an empty list gives false.
        return !tipItems.isEmpty() && "Tips::NewHand".equals(tipItems.get(0).type);
    }

    @SuppressLint("CheckResult")
    public void fetchPayConf(@NonNull Action onDone) {
        Http.apiRequest("Tips.getPayConf")
                .asyncResp(new PayConfResponse())
                .subscribeOn(Schedulers.io())
                .map(data -> data.res.datas)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newTipItems -> {
                    // Cleared and refilled on the main thread, so main-thread readers never see a
                    // partly filled list. On error the old list remains.
                    tipItems.clear();
                    tipItems.addAll(newTipItems);
                    EventBus.getDefault().post(new PayConfLoadedEvent());
                    // Runs only after a successful load and after the event is posted.
                    onDone.run();
                }, Logger::error);
    }

    public final int getTipsCount() {
        // 0 until the first successful fetch or consume.
        return Prefs.getInstance().getIntIn("com.color365.sketch.stores", "tips_count", 0);
    }

    @SuppressLint("CheckResult")
    public void consumeTips(@NonNull Consumer<Integer> onResult) {
        Http.apiRequest("Tips.consumeTips")
                .asyncResp(new ConsumeTipsResponse())
                .subscribeOn(Schedulers.io())
                .map(ConsumeCountExtractor.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // The server returns the remaining count after consuming, and it replaces the
                    // stored value before the caller is notified.
                    Prefs.getInstance().putIntIn("com.color365.sketch.stores", "tips_count", count);
                    EventBus.getDefault().post(new HintCountChangedEvent());
                    onResult.accept(count);
                }, Logger::error);
    }

    /**
     * Changed only on the main thread by fetchPayConf.
     */
    public final List<PropItem> tipItems = new LinkedList<>();

    public final boolean hasNewHandTip() {
        return isNewHandTip(tipItems);
    }

    public static final class TipsHolder {
        public static final Tips instance = new Tips();
    }
}
