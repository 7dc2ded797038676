/*
 * Bottom sheet dialog whose show and dismiss act only when the showing state would change. Any
 * Throwable from the framework call is logged instead of propagated.
 */
package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SafeBottomSheetDialog extends BottomSheetDialog {

    public SafeBottomSheetDialog(@NonNull Context context) {
        // Theme id 0 lets BottomSheetDialog resolve its theme from the context's attributes.
        super(context, 0);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }

    @Override
    public void show() {
        if (!isShowing()) {
            try {
                super.show();
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }
}
