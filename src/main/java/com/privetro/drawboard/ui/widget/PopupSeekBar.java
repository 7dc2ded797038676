/*
 * Keeps the base seek bar's change listener fixed to an internal listener and stores the caller's
 * listener in a separate field. A static accessor exposes that stored listener.
 */
package com.privetro.drawboard.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import seekbar.popup.ui.widget.core.InternalSeekBarListener;
import seekbar.popup.ui.widget.core.ValuePopupWindow;

public class PopupSeekBar extends AppCompatSeekBar {
    public SeekBar.OnSeekBarChangeListener userChangeListener;
    // Registered with the base class; forwards events to userChangeListener
    public SeekBar.OnSeekBarChangeListener internalChangeListener = new InternalSeekBarListener(this);

    public PopupSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Passing null registers the internal listener with the base class and leaves no caller
        // listener stored.
        setOnSeekBarChangeListener(null);
    }

    public static SeekBar.OnSeekBarChangeListener getUserChangeListener(PopupSeekBar seekBar) {
        return seekBar.userChangeListener;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // Whatever the argument, the base class only receives the internal listener; the argument,
        // null included, just replaces the stored caller listener.
        super.setOnSeekBarChangeListener(this.internalChangeListener);
        this.userChangeListener = onSeekBarChangeListener;
    }

    public static void notifyPopupUpdate(PopupSeekBar popupSeekBar) {
    }

    public void setValuePopupWindow(ValuePopupWindow valuePopupWindow) {
    }
}
