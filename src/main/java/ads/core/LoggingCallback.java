package ads.core;

import androidx.annotation.NonNull;

import app.util.Logger;

/**
 * Only logs. As LoadListener.NO_OP it receives load() reports, so no caller is notified.
 */
public final  class LoggingCallback implements LoadTask.LoadListener {

    @Override
    public void onLoad(@NonNull LoadTask task) {
        Logger.debug();
    }

    @Override
    public void onError(@NonNull LoadTask task, int code) {
        Logger.debug();
    }
}
