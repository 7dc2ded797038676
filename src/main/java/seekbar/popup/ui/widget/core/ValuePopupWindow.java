/*
 * A PopupWindow built for the given context that adds nothing to its base class yet.
 */
package seekbar.popup.ui.widget.core;

import android.content.Context;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * Popup that would show a seek bar's value above its thumb. PopupSeekBar accepts one but does
 * not use it yet.
 */
public class ValuePopupWindow extends PopupWindow {
    public ValuePopupWindow(@NonNull Context context) {
        super(context);
    }
}
