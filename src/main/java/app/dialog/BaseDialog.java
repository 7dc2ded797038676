/*
 * Base for the app's dialogs. show and dismiss do nothing when the dialog is already in the
 * requested state, and an IllegalStateException from the framework call is logged instead of
 * thrown. onCreate sets the window width from getDialogWidth. findView gives subclasses a lookup
 * that throws instead of returning null.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import app.util.Logger;

import com.color365.sketch.R;

public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @NonNull
    public <T extends View> T findView(@IdRes int id) {
        @SuppressWarnings("unchecked") T t = (T) findViewById(id);
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }

    /**
     * Subclasses can override this to change the width; onCreate reads it once.
     */
    public int getDialogWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.normal_650dp);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalStateException e) {
                Logger.logError(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the width is changed; the height stays as the theme sets it.
        if (getWindow() != null && getWindow().getAttributes() != null) {
            getWindow().getAttributes().width = getDialogWidth();
        }
    }

    @Override
    public void show() {
        if (!isShowing()) {
            try {
                super.show();
            } catch (IllegalStateException e) {
                Logger.logError(e);
            }
        }
    }

}
