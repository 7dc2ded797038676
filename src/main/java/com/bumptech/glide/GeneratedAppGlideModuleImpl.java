/*
 * Glide's entry point for the app's configuration. It holds one AppModule, adds the OkHttp loader
 * for GlideUrl, and then lets AppModule register its own components and apply its options.
 * Manifest parsing follows AppModule's setting, no module classes are excluded, and request
 * managers come from GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.lanvarix.tinter.glide.AppModule;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  public final AppModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    // Created once here; every delegating method below uses this same instance.
    appGlideModule =
        new AppModule();
    // Discovery messages print only when the Glide tag is loggable at DEBUG.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.lanvarix.tinter.glide.AppModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.lanvarix.tinter.glide.OkHttpModule");
    }
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // One loader per discovered library module, then the app module's own components.
    registry
        .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    // Runs after the library loaders, so the app module's registrations come last.
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Builder options come entirely from AppModule.
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // When this is true, Glide also reads modules declared in the manifest.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no module found through annotations is skipped.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A fresh factory is returned on each call; it builds AppRequestManager instances.
    return new GeneratedRequestManagerFactory();
  }
}
