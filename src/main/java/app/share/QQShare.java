/*
 * A singleton that starts a QQ or Qzone share by queueing the caller's callback and launching
 * QQShareActivity with the data and a Qzone flag; the activity reports back through the queue.
 * dispatchFailure drains every queued callback with the same error, and getTencent creates the SDK
 * object lazily on first use.
 */
package app.share;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.Callback;
import app.data.TaskQueue;

import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.ui.activity.QQShareActivity;
import com.tencent.tauth.Tencent;

/**
 * Shares to QQ or Qzone through QQShareActivity, which reports back to the queued callbacks.
 */
public final class QQShare {

    public static final String APP_ID = "YOUR_QQ_APP_ID";

    public final TaskQueue<Callback> callbacks = new TaskQueue<>();
    private Tencent tencent;

    private QQShare() {
    }

    public void share(@Nullable final Data data, final boolean qzone, @Nullable final Callback callback) {
        callbacks.offer(callback);
        final Intent intent = new Intent(App.instance, QQShareActivity.class);
        intent.putExtra("extra_data", data);
        intent.putExtra("extra_type", qzone);
        // The activity is started from the application context rather than an activity, which
        // Android allows only with a new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.instance.startActivity(intent);
    }

    /**
     * Tells every waiting callback of the failure and empties the queue.
     */
    public void dispatchFailure(final int code, @NonNull final String message) {
        // Every waiting callback gets the same code and message, including callbacks from earlier
        // shares that have not yet been answered.
        while (!callbacks.isEmpty()) {
            callbacks.poll().onError(code, message);
        }
    }

    @NonNull
    public synchronized Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(APP_ID, App.instance);
        }
        return tencent;
    }

    public static final class SingletonHolder {
        /**
         * The holder class delays creating the singleton until its first use.
         */
        public static final QQShare instance = new QQShare();
    }
}
