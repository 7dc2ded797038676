package c.e.a;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanvarix.tinter.glide.AppModule;

import java.io.InputStream;

public final class b_2 extends a_2 {
  public final AppModule a;

  public b_2() {
    // Created once here; every delegating method below uses this same instance.
    a =
        new AppModule();
    // Discovery messages print only when the Glide tag is loggable at DEBUG.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.lanvarix.tinter.glide.AppModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.lanvarix.tinter.glide.OkHttpModule");
    }
  }

  @Override
  public void a(@NonNull Context context, @NonNull e_2 glide, @NonNull k registry) {
    // One loader per discovered library module, then the app module's own components.
    registry.a
        .b(c.e.a.d.c.l.class, InputStream.class, new c.e.a.c.a.b_2.a_2());
    registry.a
        .b(c.e.a.d.c.l.class, InputStream.class, new c.e.a.c.a.b_2.a_2());
    // Runs after the library loaders, so the app module's registrations come last.
    a.a(context, glide, registry);
  }

  @Override
  public void a(@NonNull Context context, @NonNull f_2 builder) {
    a.a(context, builder);
  }

  @Override
  public boolean a() {
    return a.a();
  }
}
