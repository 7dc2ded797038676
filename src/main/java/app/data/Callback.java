/*
 * Callback that reports success, or failure with an integer error code and a non-null message.
 */
package app.data;

import androidx.annotation.NonNull;

public interface Callback {

    void onSuccess();

    void onError(int errorCode, @NonNull String errorMessage);
}
