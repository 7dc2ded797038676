/*
 * Glide request listener with no handling of its own. Returning false from both callbacks lets
 * Glide go on to set the loaded image or the error drawable on the target.
 */
package app.dialog;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener {

    public ImageLoadListener(PromotionDialog dialog) {
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException error, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
