package app.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.LoadTask;

import com.lanvarix.tinter.ui.widget.button.LoaderButton;

/**
 * Drives the hint dialog's ad button and grants the reward.
 */
public class RewardAdCallback extends LoadTask.ForwardingListener {

    public final HintDialog dialog;
    public final LoaderButton button;

    public RewardAdCallback(HintDialog dialog, LoaderButton button) {
        super(null);
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onLoad(@NonNull LoadTask task) {
        // Load and error both return the button from progress to text.
        button.showText();
    }

    @Override
    public void onError(@NonNull LoadTask task, int error) {
        button.showText();
    }

    @Override
    public void onComplete(@NonNull LoadTask task, @Nullable Bundle extras) {
        // A null result (the video closed before its end) grants nothing and leaves the dialog
        // open. The listener may be unset; the dialog is dismissed either way after a reward.
        if (extras != null) {
            if (HintDialog.getListener(dialog) != null) {
                HintDialog.getListener(dialog).onReward(1);
            }
            dialog.dismiss();
        }
    }
}
