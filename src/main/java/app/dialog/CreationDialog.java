/*
 * Shows one saved creation with its preview and the actions that fit its type and progress. Close
 * simply dismisses. Remove asks for confirmation, then deletes through CreationCache off the main
 * thread. One or two action buttons dismiss the dialog and open the drawing, coloring or publish
 * screen. The anchor view supplies the context and is passed on to each launched screen.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.adapter.ItemViewHolder;
import app.data.BitmapUtils;
import app.data.CreationCache;
import app.util.Logger;

import com.color365.sketch.R;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.ui.activity.PaintActivity;
import com.lanvarix.tinter.ui.activity.PublishActivity;
import com.lanvarix.tinter.ui.activity.PrivetroActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class CreationDialog extends BaseDialog {

    public final Context context;
    public final View view;

    /**
     * Every control is bound here, so the creation shown is fixed for the dialog's lifetime.
     */
    public CreationDialog(@NonNull View view, @NonNull final Creation creation) {
        super(view.getContext(), R.style.Dialog_Transparent);

        this.context = view.getContext();
        this.view = view;
        setContentView(R.layout.dialog_creation);

        View content = findView(android.R.id.content);
        final ItemViewHolder holder = new ItemViewHolder(content);
        holder.setOnClick(R.id.close, v -> dismiss());

        holder.setOnClick(R.id.remove, v -> {
            // remove
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.remove_works_tip);
            builder.setNegativeButton(R.string.cancel, null);
            // Deletion happens only after confirmation. deleteCreation runs on the Schedulers.io()
            // scheduler, and the toast and dismiss run on AndroidSchedulers.mainThread().
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                Observable.just(creation)
                        .subscribeOn(Schedulers.io())
                        .map(item -> CreationCache.CreationCacheHolder.instance.deleteCreation(item))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // v is the remove button and anchors the toast. The dialog closes only
                            // after a successful delete, so on failure it stays open for another
                            // try.
                            BitmapUtils.showToast(v, R.string.remove_success);
                            dismiss();
                        }, error -> BitmapUtils.showToast(v, R.string.remove_fail));
            });
            builder.show();
            Logger.log();
            // The analytics event fires when the confirmation is shown, not after the deletion.
            MobclickAgent.onEvent(getContext(), "my_work_delete_click");
        });

        ImageView imageView = findView(R.id.image);
        // The preview loads asynchronously into the image view.
        BitmapUtils.with(holder.getContext()).load(creation.preview).into(imageView);

        // type 2: doodle drawn in the privetro
        if (creation.type == 2) {
            holder.setTextRes(R.id.button1, R.string.continue_drawing);
            holder.setOnClick(R.id.button1, v -> {
                // The dialog is dismissed before the next screen is launched; both share buttons
                // and the continue-coloring button follow the same order.
                dismiss();
                Logger.log();
                MobclickAgent.onEvent(getContext(), "my_work_continue_click");
                PrivetroActivity.launch(context, creation, view);
            });

            // button2 gets false here and true in the other branch, so only type 2 sets up both
            // continue and share.
            holder.setGone(R.id.button2, false);

            holder.setTextRes(R.id.button2, R.string.share);
            holder.setOnClick(R.id.button2, v -> {
                dismiss();
                PublishActivity.start(context, creation, view);
            });
        } else {
            // A creation counts as finished only if count is nonzero and progress equals it. For
            // example, count 120 with progress 120 offers share, while count 0, or progress 119,
            // offers continue coloring.
            if (creation.count != 0 && creation.count == creation.progress) {
                holder.setTextRes(R.id.button1, R.string.share);
                holder.setOnClick(R.id.button1, v -> {
                    dismiss();
                    PublishActivity.start(context, creation, view);
                });
            } else {
                holder.setTextRes(R.id.button1, R.string.continue_coloring);
                holder.setOnClick(R.id.button1, v -> {
                    dismiss();
                    PaintActivity.start(context, creation, view);
                });
            }

            holder.setGone(R.id.button2, true);
        }
    }

}
