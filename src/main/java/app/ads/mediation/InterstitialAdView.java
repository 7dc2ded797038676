/*
 * Wraps an AdController-driven full-screen interstitial as a load task. load queues the listener
 * and sends a fresh AdRequest through a newly built AdRequestHandler. isImmediate and show read
 * readiness from the controller's state. show queues the listener and passes the controller's
 * settings to YouDaoInterstitialActivity. The show, click and dismiss broadcasts then come back
 * through onInterstitialEvent, which fans them out to the queued show listeners. onDestroy
 * unregisters the broadcast receiver, finishes the activity read from YouDaoInterstitialActivity
 * if one is set, and destroys the request handler.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.core.LoadTask;

import app.data.TaskQueue;

import app.ads.web.AdController;
import app.ads.web.AdOwner;
import app.ads.web.AdRequestHandler;
import app.ads.web.AdReceiver;
import app.ads.web.Anchor;
import app.ads.web.AdRequest;
import app.download.web.log.AdLogger;

import com.youdao.sdk.nativeads.YouDaoInterstitialActivity;

import welmerio.util.WelmeRioUtils;

public final class InterstitialAdView extends LoadTask implements AdOwner {

    public final AdController interstitial;
    public final TaskQueue<LoadListener> loadListeners = new TaskQueue<>();
    public final TaskQueue<CompleteListener> showListeners = new TaskQueue<>();

    /**
     * Configures the controller for a full-screen, muted ad anchored top-right before any request
     * is made. show later passes these values on unchanged.
     */
    public InterstitialAdView(@NonNull Activity activity, @NonNull String adPosition) {
        this.interstitial = new AdController(activity, adPosition, this);
        interstitial.paused = false;
        interstitial.width = WelmeRioUtils.getScreenWidth();
        interstitial.height = WelmeRioUtils.getScreenHeight();
        interstitial.muted = true;
        interstitial.anchor = Anchor.TOP_RIGHT;
    }

    @NonNull
    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean isImmediate() {
        return this.interstitial.state.isReady();
    }

    @Override
    public void load(@NonNull LoadListener callback) {
        loadListeners.offer(callback);
        // A new request object is created on every load and stored on the controller.
        this.interstitial.adRequest = new AdRequest(new AdRequest.Builder(), null);
        // Without an ad unit ID no request handler is created, and this call only writes a log
        // line.
        if (TextUtils.isEmpty(interstitial.adUnitId)) {
            AdLogger.log("Can't load an ad in this ad view because the ad unit ID is not set. "
                + "Did you forget to call setAdUnitId()?");
        } else {
            // Every load builds a new handler, copying the controller's finished flag and any
            // download options before the request is sent.
            interstitial.requestHandler = new AdRequestHandler(interstitial.context,
                interstitial.adUnitId, interstitial.listener);
            interstitial.requestHandler.adFinished = interstitial.adFinished;
            if (interstitial.downloadOptions != null) {
                interstitial.requestHandler.downloadOptions = interstitial.downloadOptions;
            }
            interstitial.requestHandler.makeRequest(interstitial.adRequest);
        }
    }

    @Override
    public void show(@NonNull CompleteListener callback) {
        // When no ad is ready, the caller is completed at once with a null bundle and is not
        // queued.
        if (!this.interstitial.state.isReady()) {
            callback.onComplete(this, null);
            return;
        }
        // The listener is queued before the interstitial is shown, so the show and click
        // broadcasts can reach it.
        showListeners.offer(callback);
        if (this.interstitial.state.isReady()) {
            YouDaoInterstitialActivity.a(interstitial.context,
                interstitial.htmlBody,
                interstitial.width,
                interstitial.height,
                interstitial.paused,
                interstitial.visible,
                interstitial.finished,
                interstitial.muted,
                interstitial.anchor.value,
                interstitial.loading,
                interstitial.captureTouchEventOutsideWebView
            );
        }
    }

    @Override
    public void onDestroy() {
        if (this.interstitial != null) {
            AdReceiver receiver = interstitial.receiver;
            // After unregistering, the receiver's context is cleared, so a second onDestroy skips
            // the unregister call.
            if (receiver != null) {
                Context receiverContext = receiver.context;
                if (receiverContext != null) {
                    LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(receiver);
                    receiver.context = null;
                }
            }
            Activity interstitialActivity = YouDaoInterstitialActivity.a;
            if (interstitialActivity != null) {
                interstitialActivity.finish();
            }
            interstitial.requestHandler.destroy();
        }
    }

    /** The interstitial screen's show and click reach the shown listeners; its dismiss completes them. */
    @Override
    public void onInterstitialEvent(AdController controller) {
        // The receiver's last action selects the event. Show and click leave listeners queued so
        // the later dismiss can still complete them.
        String action = controller.receiver.lastAction;
        if (AdReceiver.ACTION_SHOW.equals(action)) {
            for (CompleteListener listener : showListeners) {
                listener.onShow(this);
            }
        } else if (AdReceiver.ACTION_CLICK.equals(action)) {
            for (CompleteListener listener : showListeners) {
                listener.onClick(this);
            }
        } else if (AdReceiver.ACTION_DISMISS.equals(action)) {
            // Dismiss marks the controller not ready, so isImmediate returns false and show
            // completes with null until the state changes again. Every queued listener is then
            // completed with Bundle.EMPTY and removed.
            controller.state = AdController.AdState.NOT_READY;
            while (!showListeners.isEmpty()) {
                showListeners.poll().onComplete(this, Bundle.EMPTY);
            }
        }
    }
}
