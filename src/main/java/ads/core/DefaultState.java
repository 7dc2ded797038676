/*
 * A placeholder task that never shows an ad. Because it is not immediate, show(Listener) calls
 * load, which reports error 404 straight to the ForwardingCallback and so to the listener.
 * Ignoring setListener means refresh never shows it again.
 */
package ads.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DefaultState extends LoadTask {

    @NonNull
    @Override
    public String getName() {
        return "DEFAULT";
    }

    @Override
    public boolean isImmediate() {
        return false;
    }

    @Override
    public void load(@NonNull LoadListener callback) {
        callback.onError(this, 404);
    }

    @Override
    public void show(@NonNull CompleteListener callback) {
        callback.onComplete(this, null);
    }

    @Override
    public void setListener(@Nullable Listener listener) {
        // Shared by every page, so it keeps no listener.
    }
}
