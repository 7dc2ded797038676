package app.imageload;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import c.e.a.d.b.DiskCacheStrategy;
import c.e.a.d.d.a.DownsampleStrategy;
import c.e.a.d.f_2;
import c.e.a.d.Option;
import c.e.a.d.Transformation;
import c.e.a.h.BaseRequestOptions;
import c.e.a.h.RequestOptions;
import app.glide.Priority;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @Override
    @NonNull
    public RequestOptions b(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppRequestOptions) super.b(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @Override
    public RequestOptions c() {
        isLocked = true;
        g();
        return this;
    }

    @CheckResult
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions e() {
        return (AppRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions f() {
        return (AppRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions b(@DrawableRes int errorId) {
        return (AppRequestOptions) super.b(errorId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions b(int width, int height) {
        return (AppRequestOptions) super.b(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(@NonNull Priority priority) {
        return (AppRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(boolean skip) {
        return (AppRequestOptions) super.a(skip);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(@NonNull f_2 value) {
        return (AppRequestOptions) super.a(value);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> RequestOptions a(@NonNull Option<Y> option, @NonNull Y y) {
        return (AppRequestOptions) super.a(option, y);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(@NonNull Class resourceClass) {
        return (AppRequestOptions) super.a(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions a(@NonNull Transformation transformation) {
        return (AppRequestOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions a(@NonNull BaseRequestOptions<?> requestOptions) {
        return (AppRequestOptions) super.a(requestOptions);
    }

    @NonNull
    @Override
    public RequestOptions a() {
        if (isLocked && !isAutoCloneEnabled) {
            throw new IllegalStateException(
                    "You cannot auto lock an already locked options object, try clone() first");
        }
        isAutoCloneEnabled = true;
        return (AppRequestOptions) c();
    }
}
