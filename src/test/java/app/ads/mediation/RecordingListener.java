/*
 * Implements LoadTask.Listener by setting one public field per callback, so tests can poll the
 * fields with AdServerRule.await and assert on them afterwards. Nothing is ever reset, so each
 * test needs a fresh instance.
 */
package app.ads.mediation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.LoadTask;

/** Records what an ad task reports to the page that shows it. */
public final class RecordingListener implements LoadTask.Listener {
    public boolean loaded;
    /**
     * Boxed, so null means no error was reported, which stays distinct from an error code of 0.
     */
    public Integer error;
    public boolean shown;
    public boolean clicked;
    public boolean completed;
    /**
     * Null both before completion and when completion carries no bundle, so read it together with
     * completed.
     */
    public Bundle result;

    @Override public void onLoad(@NonNull LoadTask task) { loaded = true; }

    @Override public void onError(@NonNull LoadTask task, int code) { error = code; }

    @Override public void onShow(@NonNull LoadTask task) { shown = true; }

    @Override public void onClick(@NonNull LoadTask task) { clicked = true; }

    @Override public void onComplete(@NonNull LoadTask task, @Nullable Bundle result) {
        completed = true;
        this.result = result;
    }
}
