package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.glide.Glide;
import c.e.a.e.Lifecycle;
import c.e.a.e.RequestManagerTreeNode;
import c.e.a.h.RequestOptions;
import app.glide.RequestBuilder;
import app.glide.RequestManager;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b() {
        return (AppRequestBuilder) a(Drawable.class);
    }

    @Override
    public void a(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new AppRequestOptions().a(requestOptions));
        }
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        return (AppRequestBuilder<Drawable>) b().a(uri);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) b().a(string);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder a(@NonNull Class resourceClass) {
        return new AppRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a() {
        return (AppRequestBuilder) a(Bitmap.class).a_6(RequestManager.DECODE_TYPE_BITMAP);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable String string) {
        return (AppRequestBuilder) b().a(string);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable Uri uri) {
        return (AppRequestBuilder) b().a(uri);
    }
}
