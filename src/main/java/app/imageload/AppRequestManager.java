/*
 * Glide RequestManager that makes each builder created through as() an AppRequestBuilder, so
 * asDrawable, loadUri, loadString and both load overloads return that class. setRequestOptions
 * makes sure the options the manager keeps are AppRequestOptions, wrapping any other
 * RequestOptions first.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder asDrawable() {
        return (AppRequestBuilder) as(Drawable.class);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // A plain RequestOptions is applied onto a fresh AppRequestOptions, so the settings carry
        // over while the stored type changes.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        // Same as load(Uri) but typed for Drawable, saving callers a cast; the generic cast itself
        // is unchecked.
        return (AppRequestBuilder<Drawable>) asDrawable().load(uri);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder as(@NonNull Class resourceClass) {
        // Builds a new builder on each call from this manager's Glide and context; nothing is
        // cached.
        return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return (AppRequestBuilder) asDrawable().load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return (AppRequestBuilder) asDrawable().load(uri);
    }
}
