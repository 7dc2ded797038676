/*
 * A Listener whose five callbacks only log and tell no one. It backs Listener.NO_OP, so it fits
 * wherever one object must serve both load(LoadListener) and show(CompleteListener).
 */
package ads.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

public final class LoggingListener implements LoadTask.Listener {

    @Override
    public void onLoad(@NonNull LoadTask task) {
        Logger.debug();
    }

    @Override
    public void onShow(@NonNull LoadTask task) {
        Logger.debug();
    }

    @Override
    public void onClick(@NonNull LoadTask task) {
        Logger.debug();
    }

    @Override
    public void onError(@NonNull LoadTask task, int code) {
        Logger.debug();
    }

    @Override
    public void onComplete(@NonNull LoadTask task, @Nullable Bundle result) {
        Logger.debug();
    }
}
