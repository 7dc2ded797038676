/*
 * Glide model loader that turns image Uris into CDN URLs: handles accepts only Uris that
 * ImageUris.isUriImage approves, getUrl builds the address, and the wrapped GlideUrl loader does
 * the fetch. The nested factory builds it with the registry's GlideUrl-to-InputStream loader.
 */
package app.imageload;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import app.net.http.Http;
import app.util.ImageUris;

import java.io.InputStream;

public final class UriModelLoader extends BaseGlideUrlLoader {
    public UriModelLoader(ModelLoader loader, PreloadToken preloadToken) {
        super(loader);
    }

    @Override
    public boolean handles(@NonNull Object uri) {
        // The cast assumes a Uri model; any other type throws ClassCastException.
        return ImageUris.isUriImage((Uri) uri);
    }

    @Override
    protected String getUrl(Object uri, int width, int height, Options options) {
        // graphic.image:<path> is a file on the CDN.
        String path = ((Uri) uri).getSchemeSpecificPart();
        // One leading slash is stripped, so "graphic.image:/a/b.png" and "graphic.image:a/b.png"
        // both pass "a/b.png"; width, height and options are ignored.
        return Http.cdnImageUrl(path.startsWith("/") ? path.substring(1) : path);
    }

    public static final class UriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader(multiFactory.build(GlideUrl.class, InputStream.class),
                    null);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
