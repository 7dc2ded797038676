/*
 * Callback type through which a share or pay flow hands its final result code and message back to
 * the caller.
 */
package app.share;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of a share or pay request started through an outside SDK: a result code
 * (1 for a user cancel, 0 for a failure) and a message.
 */
public interface ShareListener {

    void onShareResult(int resultCode, @NonNull String message);
}
