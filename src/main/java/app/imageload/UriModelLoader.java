package app.imageload;

import android.net.Uri;

import androidx.annotation.NonNull;

import c.e.a.d.c.a.BaseGlideUrlLoader;
import c.e.a.d.c.GlideUrl;
import c.e.a.d.c.ModelLoader;
import c.e.a.d.c.ModelLoaderFactory;
import c.e.a.d.c.MultiModelLoaderFactory;
import app.util.ImageUris;

import java.io.InputStream;

public final class UriModelLoader extends BaseGlideUrlLoader {
    public UriModelLoader(ModelLoader loader, PreloadToken preloadToken) {
        super(loader);
    }

    @Override
    public boolean a(@NonNull Object uri) {
        return ImageUris.isImageUri((Uri) uri);
    }

    public static final class UriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> a(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader(multiFactory.a(GlideUrl.class, InputStream.class),
                    null);
        }

        @Override
        public void a() {
            // Do nothing.
        }
    }
}
