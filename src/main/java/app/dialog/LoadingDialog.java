/*
 * Loading dialog that cannot be cancelled, shown centered at wrap-content size and holding a
 * ContentLoadingView. show and hide forward to that view before the dialog itself changes.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.loading.ContentLoadingView;

public class LoadingDialog extends BaseDialog {

    public final ContentLoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_Loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        // This uses findViewById rather than findView. If the layout lacks this id, loadingView is
        // null and show and hide skip it.
        loadingView = findViewById(R.id.loading);
    }

    @Override
    public void hide() {
        if (loadingView != null) {
            loadingView.hide();
        }
        super.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null && getWindow().getAttributes() != null) {
            // These values replace the fixed width that BaseDialog.onCreate set a line earlier in
            // super.
            getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void show() {
        if (loadingView != null) {
            loadingView.show();
        }
        super.show();
    }
}
