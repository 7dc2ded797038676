/*
 * RequestOptions subclass whose overrides call the same method on super and cast the result to
 * AppRequestOptions, so a run-time check fails with ClassCastException if super returns another
 * class. Most declared return types remain RequestOptions; clone and apply are declared as
 * AppRequestOptions, and AppRequestManager relies on apply to wrap plain options into this class.
 */
package app.imageload;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @Override
    @NonNull
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        // As in the overrides below, the cast adds no behaviour beyond the type check.
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @Override
    public RequestOptions lock() {
        // lock returns super's result without a cast, the only override here to do so.
        return super.lock();
    }

    @CheckResult
    @Override
    public AppRequestOptions clone() {
        // Declared to return this class so copies keep the narrower type for chaining.
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // @FloatRange is a lint hint only; any float is passed on to super.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions error(@DrawableRes int errorId) {
        // The annotation marks errorId as a drawable resource id; only lint checks it.
        return (AppRequestOptions) super.error(errorId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions signature(@NonNull Key value) {
        return (AppRequestOptions) super.signature(value);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> RequestOptions set(@NonNull Option<Y> option, @NonNull Y y) {
        // Keeps the generic signature, so the value's type must match the option's type at compile
        // time.
        return (AppRequestOptions) super.set(option, y);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions decode(@NonNull Class resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestOptions transform(@NonNull Transformation transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Returns this class so AppRequestManager can store new AppRequestOptions().apply(options)
        // without a further cast.
        return (AppRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public RequestOptions autoClone() {
        // Declared type is RequestOptions, though the object returned has passed the
        // AppRequestOptions check.
        return (AppRequestOptions) super.autoClone();
    }
}
