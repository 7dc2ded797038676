/*
 * Makes Glide fetch every GlideUrl over OkHttp by swapping out the default URL loader.
 */
package com.lanvarix.tinter.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

/**
 * Loads {@link GlideUrl}s (http/https and the CDN URLs of UriModelLoader) with OkHttp.
 */
@GlideModule
public final class OkHttpModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace removes the existing GlideUrl loaders, so the default HttpURLConnection loader
        // is no longer used for these models.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
