/*
 * Puts the app's URI loader at the front of Glide's Uri-to-InputStream loaders, and turns off
 * discovery of Glide modules from AndroidManifest.
 */
package com.lanvarix.tinter.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.imageload.UriModelLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide module: {@code graphic.image:} URIs load from the CDN through {@link UriModelLoader}.
 */
@GlideModule
public final class AppModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend rather than append means this factory is asked first; a Uri it does not handle
        // falls through to Glide's built-in loaders.
        registry.prepend(Uri.class, InputStream.class, new UriModelLoader.UriModelLoaderFactory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // The generated module lists every module, so the old manifest entries are not needed.
        return false;
    }
}
