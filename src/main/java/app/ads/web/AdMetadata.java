package app.ads.web;

import android.content.Context;

import app.download.web.IndividualDownloadOptions;

/**
 * Ad request handler for one ad unit: makes the request and reports the parsed response or an
 * error to its listener.
 */
public class AdMetadata {
    public interface ResponseListener {
        void onResponse(AppInfo info);

        void onEvent(ErrorCode errorCode);
    }

    public Context context;
    public final String adUnitId;
    public ResponseListener listener;
    public boolean adFinished;
    public IndividualDownloadOptions downloadOptions;
    public PendingQueue lastRequest;

    public AdMetadata(Context context, String adUnitId, ResponseListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest(PendingQueue request) {
        this.lastRequest = request;
        if (listener == null) {
            return;
        }
        // [ad-sdk] the request to the YouDao ad server and the response parsing are not part of
        // this code, so every request ends as a network failure.
        listener.onEvent(ErrorCode.NETWORK_FAILURE);
    }

    public void destroy() {
        this.context = null;
        this.listener = null;
    }
}
