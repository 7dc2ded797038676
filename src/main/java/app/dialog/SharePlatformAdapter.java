/*
 * Binds each share platform to a row that shows its name with its icon drawn above the text. A tap
 * on that text calls the owning dialog's shareTo with the data given at construction, which every
 * row shares.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.ItemListAdapter;
import app.adapter.ItemViewHolder;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;

import java.util.Collection;

public class SharePlatformAdapter extends ItemListAdapter<Platform> {
    public final ShareDialog dialog;
    public final Data data;

    public SharePlatformAdapter(final ShareDialog dialog, final Collection<Platform> items, final Data data) {
        super(items);
        this.dialog = dialog;
        this.data = data;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_share_platform;
    }

    @Override
    public void bindItem(@NonNull final ItemViewHolder holder, @NonNull final Platform platform, final int position) {
        final TextView textView = holder.findView(R.id.text1);
        textView.setText(platform.name);
        // Only the top drawable slot is set, which places the icon above the name; platform.icon
        // is passed as a drawable resource id.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, platform.icon, 0, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The platform and data are captured per bind, so a recycled row always shares its
                // current platform.
                dialog.shareTo(platform, data);
            }
        });
    }
}
