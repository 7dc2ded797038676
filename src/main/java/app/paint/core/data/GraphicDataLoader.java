/*
 * Turns a creation into a laid-out PaletteLayout by finding its Sketch in one of two places. First
 * it looks for a serialized Sketch in the sketch cache directory, keyed by the hash of the source
 * Uri. Otherwise it parses the SVG, read from a local file or downloaded from the CDN into the svg
 * cache and deleted after parsing. A freshly parsed sketch is written back to the cache, and an
 * unreadable cache entry is deleted and rebuilt. loadSketch is synchronized on the singleton, so
 * loads run one at a time and a second load of the same template finds the first one's cache file.
 */
package app.paint.core.data;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.data.BitmapUtils;
import app.export.PaletteLayout;
import app.export.Sketch;
import app.net.http.Http;
import app.util.Logger;

import com.lanvarix.tinter.database.entities.Creation;
import com.twitter.serial.stream.bytebuffer.ByteBufferSerial;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import welmerio.util.WelmeRioUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the geometry of a colouring template (an SVG, possibly gzip-compressed, named by
 * creation.source) and lays it out with the creation's saved progress. Parsed sketches are kept
 * in the cache directory with Twitter Serial, so a template is downloaded and parsed once.
 */
public final class GraphicDataLoader {

    /**
     * The instance is built the first time Holder is touched, which makes it lazy without explicit
     * locking.
     */
    public static final class Holder {
        public static final GraphicDataLoader INSTANCE = new GraphicDataLoader();
    }

    private GraphicDataLoader() {
    }

    /**
     * Emits one PaletteLayout, scaled to maxWidth. The work runs on the subscribing thread.
     */
    @NonNull
    public ObservableSource<PaletteLayout> load(@NonNull final Creation creation, final float maxWidth) {
        // Building the layout inside the callable sends any load or layout failure to onError
        // instead of throwing at subscription.
        return Observable.fromCallable(() -> PaletteLayout.create(creation, loadSketch(creation.source), maxWidth));
    }

    @WorkerThread
    @NonNull
    public synchronized Sketch loadSketch(@NonNull Uri source) throws IOException {
        final File cacheFile = new File(WelmeRioUtils.getCacheSubDir("sketch"),
                BitmapUtils.hashKeyForDisk(source.toString()));
        // A zero-length cache file counts as missing.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            try {
                final Sketch sketch = new ByteBufferSerial().fromByteArray(readBytes(cacheFile), Sketch.SERIALIZER);
                if (sketch != null) {
                    return sketch;
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
            // Reached when deserialization throws or yields null. Deleting the file keeps the bad
            // entry from being tried again.
            cacheFile.delete();
        }

        final Sketch sketch;
        if ("file".equals(source.getScheme())) {
            // A file Uri is parsed in place and never downloaded; only the serialized form is
            // cached.
            sketch = readSketch(new File(source.getPath()));
        } else {
            // graphic.svg:<path> names a file on the CDN; a stored or parcelled Uri comes back
            // opaque, so the path is read as the scheme-specific part.
            String sign = source.getSchemeSpecificPart();
            if (sign == null || sign.isEmpty()) {
                throw new IOException("No template geometry: " + source);
            }
            // For "graphic.svg:/a/b.svg", the scheme-specific part "/a/b.svg" becomes "a/b.svg",
            // which is fetched from the CDN host plus "/a/b.svg".
            while (sign.startsWith("/")) {
                sign = sign.substring(1);
            }
            final File svgFile = Http.downloadFile(Http.cdnImageUrl(sign), WelmeRioUtils.getCacheSubDir("svg"));
            try {
                sketch = readSketch(svgFile);
            } finally {
                // The downloaded SVG is removed even when parsing throws, so the svg directory
                // holds files only while they are being read.
                svgFile.delete();
            }
        }
        if (sketch == null) {
            throw new IOException("Empty template geometry: " + source);
        }

        // A failed cache write is only logged. The sketch is still returned, and the partial file
        // is removed so it is not read next time.
        try (OutputStream out = new FileOutputStream(cacheFile)) {
            out.write(new ByteBufferSerial().toByteArray(sketch, Sketch.SERIALIZER));
        } catch (Exception e) {
            Logger.logError(e);
            cacheFile.delete();
        }
        return sketch;
    }

    private static Sketch readSketch(@NonNull File file) throws IOException {
        // Buffered so the parser can peek at the gzip signature.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return Sketch.read(in);
        }
    }

    /**
     * The loop is needed because read may return fewer bytes than asked. End of stream before the
     * recorded length means the file shrank or was truncated.
     */
    private static byte[] readBytes(@NonNull File file) throws IOException {
        final byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                final int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    throw new IOException("Truncated " + file);
                }
                read += n;
            }
        }
        return bytes;
    }
}
