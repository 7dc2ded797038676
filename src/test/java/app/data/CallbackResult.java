/*
 * Stores a Callback's outcome as one string that a test can compare, and stays null until a
 * callback arrives.
 */
package app.data;

import androidx.annotation.NonNull;

/** For tests: how a {@link Callback} ended, "success" or the error's code and message. */
public final class CallbackResult implements Callback {
    public String outcome;

    @Override
    public void onSuccess() {
        outcome = "success";
    }

    @Override
    public void onError(int errorCode, @NonNull String errorMessage) {
        outcome = errorCode + " " + errorMessage;
    }
}
