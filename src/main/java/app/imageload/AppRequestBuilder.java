package app.imageload;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.e.a.d.b.DiskCacheStrategy;
import c.e.a.d.d.a.DownsampleStrategy;
import c.e.a.d.f_2;
import c.e.a.d.Option;
import c.e.a.d.Transformation;
import app.glide.Glide;
import c.e.a.h.RequestListener;
import c.e.a.h.BaseRequestOptions;
import app.glide.RequestBuilder;
import app.glide.Priority;
import app.glide.RequestManager;

import java.util.ArrayList;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {
    public AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                             @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions d() {
        return (AppRequestBuilder) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions e() {
        return (AppRequestBuilder) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions f() {
        return (AppRequestBuilder) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestBuilder) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions b(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppRequestBuilder) super.b(useUnlimitedSourceGeneratorsPool);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder) super.a(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> b(@DrawableRes int errorId) {
        return (AppRequestBuilder<TranscodeType>) super.b(errorId);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull Priority priority) {
        return (AppRequestBuilder) super.a(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions b(int width, int height) {
        return (AppRequestBuilder) super.b(width, height);
    }

    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> a(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder a(@Nullable RequestListener requestListener) {
        if (requestListener != null) {
            if (requestListeners == null) {
                requestListeners = new ArrayList<>();
            }
            requestListeners.add(requestListener);
        }
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(boolean skip) {
        return (AppRequestBuilder<TranscodeType>) super.a(skip);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull f_2 value) {
        return (AppRequestBuilder<TranscodeType>) super.a(value);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull Option option, @NonNull Object value) {
        return (AppRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder a(@Nullable Uri uri) {
        model = uri;
        isModelSet = true;
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder a(@Nullable Object model) {
        this.model = model;
        isModelSet = true;
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder a(@Nullable String string) {
        model = string;
        isModelSet = true;
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull Transformation transformation) {
        return (AppRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder a_6(@NonNull BaseRequestOptions requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a_6(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions a(@NonNull BaseRequestOptions requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a_6(requestOptions);
    }
}
