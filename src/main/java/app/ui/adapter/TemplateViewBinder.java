/*
 * Fills one template tile in a list and wires its click. A Creation built from the Template drives
 * the tile: with a count it shows a progress bar, otherwise a new or hot badge and a lock icon
 * that depends on the server unlock flag. A click rebuilds the Creation and logs an analytics
 * event. It then opens PublishActivity or PaintActivity, or shows an UnlockDialog whose callback
 * opens painting once the template is unlocked.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.adapter.ItemViewHolder;
import app.data.BitmapUtils;
import app.data.DeployConfig;
import app.dialog.UnlockDialog;
import app.util.Logger;

import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.ui.activity.PaintActivity;
import com.lanvarix.tinter.ui.activity.PublishActivity;
import com.lanvarix.tinter.ui.widget.progress.CreationProgressView;
import com.umeng.analytics.MobclickAgent;
import com.color365.sketch.R;

/**
 * The single instance is created by the JVM when InstanceHolder is first loaded, which happens on
 * the first getInstance call.
 */
public final class TemplateViewBinder {

    private static final class InstanceHolder {
        public static final TemplateViewBinder INSTANCE = new TemplateViewBinder();
    }

    public static TemplateViewBinder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void bindView(@NonNull ItemViewHolder holder, @NonNull Template template, int position) {
        Creation creation = Creation.fromTemplate(template);
        ImageView imageView = holder.findImageView(R.id.image);
        BitmapUtils.with(holder.getContext())
                .load(creation.preview)
                .into(imageView);
        // The badge is hidden when the template is neither new nor hot; the unlock and progress
        // calls below pass opposite conditions, so only one of those two views is shown.
        holder.setInvisible(com.color365.sketch.R.id.tag, (template.isNew != 1) && (template.isHot != 1));
        holder.setInvisible(com.color365.sketch.R.id.unlock, creation.hasCount());
        holder.setInvisible(com.color365.sketch.R.id.progress, !creation.hasCount());
        if (creation.hasCount()) {
            ((CreationProgressView) holder.findView(com.color365.sketch.R.id.progress))
                    .setProgress(creation.progress, creation.count);
        } else {
            // New wins over hot: a template with isNew 1 and isHot 1 gets the newest badge.
            if (template.isNew == 1) {
                holder.setImageRes(com.color365.sketch.R.id.tag, com.color365.sketch.R.mipmap.ic_newest);
            } else if (template.isHot == 1) {
                holder.setImageRes(com.color365.sketch.R.id.tag, com.color365.sketch.R.mipmap.ic_hotest);
            }
            // The lock icon shows unless unlocking is enabled for everyone or this creation is unlocked.
            if (DeployConfig.DeployHolder.instance.serverConfig.androidColoringUnlock
                    || creation.isUnlocked()) {
                // Resource 0 clears the lock image.
                holder.setImageRes(com.color365.sketch.R.id.unlock, 0);
            } else {
                holder.setImageRes(com.color365.sketch.R.id.unlock, com.color365.sketch.R.mipmap.ic_lock);
            }
        }
        holder.itemView.setOnClickListener(view -> {
            Creation clicked = Creation.fromTemplate(template);

            Context context = view.getContext();
            String eventId = "material_item_click";
            String label = null;
            Logger.log();
            // label is null here, so only the two-argument onEvent call runs.
            if (TextUtils.isEmpty(label)) {
                MobclickAgent.onEvent(context, eventId);
            } else {
                MobclickAgent.onEvent(context, eventId, label);
            }

            if (DeployConfig.DeployHolder.instance.serverConfig.androidColoringUnlock
                    || clicked.isUnlocked()) {
                // A creation counts as finished only when it has a count and progress equals it:
                // 12 of 12 opens PublishActivity, while 5 of 12, or no count, opens PaintActivity.
                if (clicked.hasCount() && clicked.count == clicked.progress) {
                    PublishActivity.start(view.getContext(), clicked, imageView);
                } else {
                    PaintActivity.start(view.getContext(), clicked, imageView);
                }
            } else {
                UnlockDialog unlockDialog = UnlockDialog.create(view, clicked, false);
                // Set before show so the callback is in place. On unlock it logs with label share,
                // which is non-empty, so the three-argument call runs. It then clears this tile's
                // lock icon and opens painting for the unlocked creation with no shared view.
                unlockDialog.listener = (button, unlocked) -> {
                    Context unlockContext = view.getContext();
                    String unlockEventId = "material_unlock_success";
                    String unlockLabel = "share";
                    Logger.log();
                    if (TextUtils.isEmpty(unlockLabel)) {
                        MobclickAgent.onEvent(unlockContext, unlockEventId);
                    } else {
                        MobclickAgent.onEvent(unlockContext, unlockEventId, unlockLabel);
                    }

                    holder.setImageRes(com.color365.sketch.R.id.unlock, 0);
                    PaintActivity.start(view.getContext(), unlocked, null);
                };
                unlockDialog.show();
            }
            // Runs after either branch for every click on a template without a count, locked or
            // not.
            if (!clicked.hasCount()) {
                BitmapUtils.reportTemplateEvent(template.id, "click");
            }
        });
    }


}
