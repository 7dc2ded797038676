/*
 * Passes each base SeekBar callback first to the user listener that PopupSeekBar reports, when
 * there is one. It then asks PopupSeekBar to refresh its popup. The user listener is looked up on
 * every event rather than stored, so a listener set or cleared later takes effect on the next
 * callback. The popup refresh runs whether or not a user listener exists.
 */
package seekbar.popup.ui.widget.core;

import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.privetro.drawboard.ui.widget.PopupSeekBar;

/**
 * The listener PopupSeekBar always registers with its base class: it forwards every callback to
 * the user's listener and keeps the value popup up to date.
 */
public final class InternalSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * The widget whose user listener and popup this instance serves. The callbacks receive the
     * SeekBar separately, as bar.
     */
    @NonNull public final PopupSeekBar seekBar;

    public InternalSeekBarListener(@NonNull PopupSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        final SeekBar.OnSeekBarChangeListener listener = PopupSeekBar.getUserChangeListener(seekBar);
        if (listener != null) {
            listener.onProgressChanged(bar, progress, fromUser);
        }
        // Runs after the user listener and also when none is set, so every progress change
        // refreshes the popup.
        PopupSeekBar.notifyPopupUpdate(seekBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        final SeekBar.OnSeekBarChangeListener listener = PopupSeekBar.getUserChangeListener(seekBar);
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
        PopupSeekBar.notifyPopupUpdate(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        final SeekBar.OnSeekBarChangeListener listener = PopupSeekBar.getUserChangeListener(seekBar);
        if (listener != null) {
            listener.onStopTrackingTouch(bar);
        }
        PopupSeekBar.notifyPopupUpdate(seekBar);
    }
}
