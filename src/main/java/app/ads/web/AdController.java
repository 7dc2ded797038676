/*
 * Holds the state of one ad unit's load and display: identifiers, flags, size, anchor, the latest
 * response and its HTML body. The constructor creates the response handler and a receiver. It then
 * registers that receiver with the app-wide local broadcast manager as soon as the controller
 * exists.
 */
package app.ads.web;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.download.web.IndividualDownloadOptions;

public class AdController {
    public String adUnitId;
    public AdOwner owner;
    public final AdRequestHandler.ResponseListener listener;
    public boolean paused = false;
    public boolean finished = false;
    public boolean muted = false;
    public boolean captureTouchEventOutsideWebView = false;
    public boolean loading = false;
    public boolean visible = true;
    public boolean adFinished;
    public Context context;
    public String htmlBody;
    public int width = 0;
    public int height = 0;
    public Anchor anchor = Anchor.TOP_LEFT;
    public AdReceiver receiver;
    public AdRequestHandler requestHandler;
    public AppInfo lastResponse;
    public AdState state;
    public AdRequest adRequest = null;
    public IndividualDownloadOptions downloadOptions;

    /**
     * isReady returns true for every constant except NOT_READY, which here leaves only
     * CUSTOM_EVENT_AD_READY as ready.
     */
    public enum AdState {
        CUSTOM_EVENT_AD_READY,
        NOT_READY;

        public boolean isReady() {
            return this != NOT_READY;
        }
    }

    public AdController(Context context, String adUnitId, AdOwner owner) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.owner = owner;
        this.state = AdState.NOT_READY;
        this.listener = new ResponseHandler(this);
        this.receiver = new AdReceiver(this);
        // The receiver's context must be set before registration, because registration reads it to
        // obtain the LocalBroadcastManager instance.
        this.receiver.context = this.context;
        LocalBroadcastManager.getInstance(this.receiver.context).registerReceiver(this.receiver, AdReceiver.FILTER);
    }

    public AdOwner getOwner() {
        return this.owner;
    }
}
