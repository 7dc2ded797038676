/*
 * Subclass of Glide's RequestBuilder whose overrides each call the same method on super and hand
 * back its result, mostly cast to AppRequestBuilder. The casts are checked at run time, so an
 * option method whose super result is not an AppRequestBuilder throws ClassCastException. The
 * declared return types stay BaseRequestOptions or RequestBuilder, so callers still need their own
 * cast to reach this class. Instances come from AppRequestManager.as(), which passes its own
 * Glide, manager and context.
 */
package app.imageload;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {
    /**
     * Passes all four arguments straight to RequestBuilder without storing any of its own.
     */
    public AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                             @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions optionalCenterCrop() {
        // Like the other option overrides, adds no behaviour: the cast is the only work done here.
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // @FloatRange is only a lint hint; values outside 0 to 1 still reach super unchanged.
        return (AppRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppRequestBuilder) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int errorId) {
        // The generic cast is unchecked, so TranscodeType is not verified at run time; only the
        // raw AppRequestBuilder class is.
        return (AppRequestBuilder<TranscodeType>) super.error(errorId);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Declared to return this class, so clones can be chained without a further cast.
        return (AppRequestBuilder) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder addListener(@Nullable RequestListener requestListener) {
        // Unlike the option methods, addListener and the load overloads return super's builder
        // with no cast, so their declared type is RequestBuilder.
        return super.addListener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions skipMemoryCache(boolean skip) {
        // From here on the casts name TranscodeType, but that parameter is erased and adds no
        // check.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions signature(@NonNull Key value) {
        return (AppRequestBuilder<TranscodeType>) super.signature(value);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions decode(@NonNull Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Uri uri) {
        return super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Object model) {
        // The Object overload accepts any model; which of the three load overloads runs depends on
        // the static type of the argument.
        return super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable String string) {
        return super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public BaseRequestOptions transform(@NonNull Transformation transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder apply(@NonNull BaseRequestOptions requestOptions) {
        // apply casts even though its declared type is RequestBuilder, so applying options fails
        // with ClassCastException unless super returns an AppRequestBuilder.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }
}
