/*
 * Carries only a Context; ViewPreparedListener and ViewCompletionListener cast the video listener
 * to this class and send their broadcasts from it.
 */
package app.video.ad;

import android.content.Context;

/**
 * The video view's listener: holds the context its play broadcasts are sent from.
 */
public class VideoListenerImpl implements VideoAdView.VideoListener {
    public final Context context;

    public VideoListenerImpl(Context context) {
        this.context = context;
    }
}
