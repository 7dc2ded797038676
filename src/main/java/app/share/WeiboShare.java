/*
 * Hands Weibo shares to WBShareActivity and keeps their callbacks in a queue. dispatchFailure
 * fails all the waiting callbacks at once.
 */
package app.share;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.Callback;
import app.data.TaskQueue;

import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.ui.activity.WBShareActivity;

/**
 * Shares to Weibo through WBShareActivity, which reports back to the queued callbacks.
 */
public final class WeiboShare {

    public final TaskQueue<Callback> callbacks = new TaskQueue<>();

    private WeiboShare() {
    }

    public void share(@Nullable final Data data, @Nullable final Callback callback) {
        // Nothing checks data or callback here; both are passed on as given, and the callback is
        // queued before the activity starts.
        callbacks.offer(callback);
        final Intent intent = new Intent(App.instance, WBShareActivity.class);
        intent.putExtra("extra_data", data);
        // The flag is needed because the activity is started from App.instance rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.instance.startActivity(intent);
    }

    /**
     * Tells every waiting callback of the failure and empties the queue.
     */
    public void dispatchFailure(final int code, @NonNull final String message) {
        // Callbacks are answered oldest first.
        while (!callbacks.isEmpty()) {
            callbacks.poll().onError(code, message);
        }
    }

    /**
     * Holder class, so the JVM creates the instance on first use.
     */
    public static final class SingletonHolder {
        public static final WeiboShare instance = new WeiboShare();
    }
}
