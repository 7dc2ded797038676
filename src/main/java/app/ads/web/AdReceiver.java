/*
 * Receives interstitial show, click and dismiss broadcasts for one controller and passes each one
 * to that controller's owner.
 */
package app.ads.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Local broadcast receiver bound to one AdController: passes the interstitial activity's events
 * (show, click, dismiss) to the controller's owner.
 */
public class AdReceiver extends BroadcastReceiver {
    public static final String ACTION_SHOW = "com.youdao.action.interstitial.show";
    public static final String ACTION_CLICK = "com.youdao.action.interstitial.click";
    public static final String ACTION_DISMISS = "com.youdao.action.interstitial.dismiss";
    /**
     * One static filter with all three actions, filled once when the class loads and shared by
     * every receiver.
     */
    public static final IntentFilter FILTER = new IntentFilter();

    static {
        FILTER.addAction(ACTION_SHOW);
        FILTER.addAction(ACTION_CLICK);
        FILTER.addAction(ACTION_DISMISS);
    }

    public final AdController controller;
    public Context context;
    public String lastAction;

    public AdReceiver(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before the owner is called, so lastAction names the event being handled; the
        // owner itself is given only the controller.
        lastAction = intent.getAction();
        AdOwner owner = controller.getOwner();
        // With no owner the event is dropped, but lastAction is still updated.
        if (owner != null) {
            owner.onInterstitialEvent(controller);
        }
    }
}
