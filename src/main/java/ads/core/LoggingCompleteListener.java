package ads.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

/**
 * Logs show, click and completion only. It has no onLoad or onError because it is not an
 * LoadListener.
 */
public final class LoggingCompleteListener implements LoadTask.CompleteListener {

    @Override
    public void onShow(@NonNull LoadTask task) {
        Logger.debug();
    }

    @Override
    public void onClick(@NonNull LoadTask task) {
        Logger.debug();
    }

    @Override
    public void onComplete(@NonNull LoadTask task, @Nullable Bundle arguments) {
        Logger.debug();
    }
}
