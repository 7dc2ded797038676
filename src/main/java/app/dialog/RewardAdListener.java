/*
 * Reacts to a rewarded-ad load for the unlock dialog. The loader button goes back to its text on
 * load or on error. A completion that carries a non-null result marks the creation unlocked, tells
 * the dialog's listener with its view and creation, and dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.LoadTask;

import com.lanvarix.tinter.ui.widget.button.LoaderButton;

public class RewardAdListener extends LoadTask.ForwardingListener {
    public final UnlockDialog dialog;
    public final LoaderButton button;

    public RewardAdListener(final UnlockDialog dialog, final LoaderButton button) {
        super(null);
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onLoad(@NonNull LoadTask task) {
        button.showText();
    }

    @Override
    public void onError(@NonNull LoadTask task, int error) {
        button.showText();
    }

    @Override
    public void onComplete(@NonNull LoadTask task, @Nullable Bundle result) {
        // A null result leaves the dialog open and the creation still locked.
        if (result != null) {
            dialog.creation.setUnlocked(true);
            if (dialog.listener != null) {
                dialog.listener.onUnlocked(dialog.view, dialog.creation);
            }
            dialog.dismiss();
        }
    }
}
