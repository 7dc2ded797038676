package ads.core;

import androidx.annotation.NonNull;

import app.util.Logger;

/**
 * Lets a deferred task report back to the caller's listener. onLoad gives the same
 * onLoad-then-show order as the immediate path in LoadTask.show.
 */
public class ForwardingCallback implements LoadTask.LoadListener {
    public final LoadTask target;
    public final LoadTask.Listener callback;

    public ForwardingCallback(LoadTask task, LoadTask.Listener callback) {
        this.target = task;
        this.callback = callback;
    }

    @Override
    public void onLoad(@NonNull LoadTask task) {
        callback.onLoad(task);
        target.show((LoadTask.CompleteListener) callback);
    }

    @Override
    public void onError(@NonNull LoadTask task, int code) {
        // The listener is told before the failure is logged.
        callback.onError(task, code);
        Logger.warn();
    }
}
