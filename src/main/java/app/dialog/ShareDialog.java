/*
 * Lets the user pick a share platform for a creation's data, then passes the share outcome on to
 * an optional callback. show skips the sheet when exactly one platform is given and shares
 * directly with the caller's callback. Otherwise the sheet lists the platforms in one row, is
 * itself the callback that shareTo passes to shareCreation, and on either outcome relays the
 * result and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.Callback;
import app.launch.AppBootstrap;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.socials.Data;
import com.lanvarix.tinter.model.socials.Platform;

import java.util.List;

public final class ShareDialog extends SafeBottomSheetDialog implements Callback {
    @Nullable
    public Callback listener;

    public ShareDialog(@NonNull final Context context,
                       @NonNull final List<Platform> platforms,
                       @NonNull final Data data) {
        super(context);
        setContentView(R.layout.dialog_share);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The span count equals the platform count, so every platform sits in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, platforms.size()));
        final DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        final Drawable divider = ContextCompat.getDrawable(context, R.drawable.divider);
        // If the divider resource resolves to null, the decoration keeps its default drawable.
        if (divider != null) {
            decoration.setDrawable(divider);
        }
        recyclerView.addItemDecoration(decoration);
        final SharePlatformAdapter adapter = new SharePlatformAdapter(this, platforms, data);
        recyclerView.setAdapter(adapter);
    }

    public static void show(@NonNull final Context context,
                            @NonNull final List<Platform> platforms,
                            @NonNull final Data data,
                            @Nullable final Callback listener) {
        // With a single platform no sheet is created, and the caller's listener goes straight to
        // shareCreation.
        if (platforms.size() == 1) {
            AppBootstrap.shareCreation(data, platforms.get(0), listener);
        } else {
            ShareDialog shareDialog = new ShareDialog(context, platforms, data);
            shareDialog.listener = listener;
            shareDialog.show();
        }
    }

    public final void shareTo(@NonNull final Platform platform, @NonNull final Data data) {
        AppBootstrap.shareCreation(data, platform, this);
    }

    @Override
    public void onSuccess() {
        // The listener is told before dismiss; the sheet closes on success and on error alike.
        if (listener != null) {
            listener.onSuccess();
        }
        dismiss();
    }

    @Override
    public void onError(int errorCode, @NonNull final String msg) {
        if (listener != null) {
            listener.onError(errorCode, msg);
        }
        dismiss();
    }
}
