/*
 * Renders a PaletteLayout's shapes into a square whose side is the screen width, and writes them
 * either as one JPEG or as an MP4 in which the shapes fill in one per frame. Either output can
 * carry a watermark. createObservable builds the exporter and wraps it in an ExportObservable.
 * Subscribing runs exportTo on the subscribing thread, which dispatches to exportImage or
 * exportVideo and reports progress by emitting the same ExportTarget again with frameIndex raised.
 * The video path keeps a fixed order: prepareEncoder, encoder start, drawToSurface and
 * drainEncoder for each FrameClock step, an end-of-stream drain, then stop and releaseResources.
 * The codec, surface, muxer, bitmaps and their flags are shared between the export and dispose,
 * which meet on the exporter's monitor.
 */
package app.export;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.data.BitmapUtils;
import app.data.DeployConfig;

import com.color365.sketch.R;
import com.lanvarix.tinter.app.App;
import com.lanvarix.tinter.ui.widget.drawing.BoundF;

import welmerio.util.WelmeRioUtils;
import ads.tracking.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class WatermarkExporter {

    private static final String TAG = WatermarkExporter.class.getSimpleName();

    /**
     * iconRes 0 means there is no image: loadWatermark loads nothing for NONE.
     */
    public enum Watermark {

        NONE(0),
        DOWNLOAD(R.mipmap.download_watermark),
        SHARE(R.mipmap.share_watermark);

        public final int iconRes;

        Watermark(int iconRes) {
            this.iconRes = iconRes;
        }

        /**
         * With SHARE resolved to DOWNLOAD for video, the strip that SHARE adds below the picture
         * only ever appears in images.
         */
        @NonNull public Watermark resolveFor(@NonNull Format format) {
            if (format == Format.VIDEO) {
                if (this == SHARE) {
                    return DOWNLOAD;   // can't use SHARE watermark for videos
                }
            }
            return this;
        }
    }

    public enum Format {

        IMAGE("image/jpeg"),
        VIDEO("video/mpeg4");

        public final String mimeType;

        Format(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    /**
     * Carries progress: frameIndex counts up toward frameCount, and finished is set once the file is
     * complete. With 3 shapes, frameCount is 4 and a video emits frameIndex 0, 1, 2, 3, then 4 when
     * finished.
     */
    public static final class ExportTarget {

        public final File file;
        public final int frameCount;

        public int frameIndex;
        public boolean finished;

        public ExportTarget(@NonNull File file, int frameCount) {
            this.file = file;
            this.frameCount = frameCount;
        }

        /**
         * An unfinished target is returned unchanged and its file is left in place. A finished one
         * is renamed, and the result is a new target that points at dst, while this target still
         * names the old path.
         */
        @NonNull public ExportTarget moveTo(@NonNull File dst) throws Exception {
            if (!finished) {
                return this;
            }
            if (!file.renameTo(dst)) {
                throw new IllegalStateException("!output.renameTo(dst)");
            }
            return copyTo(dst);
        }

        /**
         * Copies only the file reference and the progress fields. No file data is read or written.
         */
        @NonNull public ExportTarget copyTo(@NonNull File dst) {
            final ExportTarget copy = new ExportTarget(dst, frameCount);
            copy.frameIndex = frameIndex;
            copy.finished = finished;
            return copy;
        }
    }

    /**
     * Paces the video frames. frame is the number of shapes to draw, and advance blocks for the
     * delay of the next step before moving on.
     */
    private static final class FrameClock {

        public final int totalFrames;
        public int frame;
        public boolean restart;

        public FrameClock(int countFrames) {
            this.totalFrames = countFrames;
        }

        /**
         * With totalFrames 3 and restart set: a 1 s wait, frame 1; 25 ms, frame 2; 25 ms, frame 3;
         * then a 1 s wait, frame 4, and false. The last drawn frame therefore stays up for a
         * second before the loop ends. With totalFrames 0, the first call already returns false.
         */
        public synchronized boolean advance() {
            if (restart) {
                restart = false;

                // wait 1 seconds to draw the first frame
                SystemClock.sleep(1000);

                frame = 1;
            } else if (frame == totalFrames) {

                // wait 1 seconds to draw the last frame
                SystemClock.sleep(1000);

                frame++;
            } else {

                // wait 25 milliseconds to draw each of the rest frames
                SystemClock.sleep(1000 / 40);

                frame++;
            }

            return frame <= totalFrames;
        }
    }

    /**
     * Disposing sets the flag and releases the exporter's resources once a running export has let
     * go of them. exportTo reads disposed before every delivery, and a video export stops drawing
     * frames once it is set.
     */
    private static final class EmitterDisposable implements Disposable {

        public final WatermarkExporter exporter;
        public final Observer<? super ExportTarget> observer;

        public volatile boolean disposed;

        public EmitterDisposable(@NonNull Observer<? super ExportTarget> observer, @NonNull WatermarkExporter exporter) {
            this.observer = observer;
            this.exporter = exporter;
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        @Override public void dispose() {
            disposed = true;
            exporter.releaseResources();
        }
    }

    /**
     * Each subscription creates its own EmitterDisposable but shares the single exporter. A second
     * subscription reuses the same encoder fields and output target.
     */
    private static final class ExportObservable extends Observable<ExportTarget> {

        public WatermarkExporter exporter;

        public ExportObservable(WatermarkExporter exporter) {
            this.exporter = exporter;
        }

        @Override public void subscribeActual(Observer<? super ExportTarget> observer) {
            final EmitterDisposable disposable = new EmitterDisposable(observer, exporter);

            // onSubscribe is called first, so the observer can dispose before any work starts. The
            // check below then skips the export entirely.
            observer.onSubscribe(disposable);

            if (disposable.disposed) {
                return;
            }

            exporter.exportTo(disposable);
        }
    }

    /**
     * Output pixel size. It is the canvas size for images and the encoder's frame size for video.
     */
    public final Rect bounds = new Rect();
    public final RectF watermarkRect = new RectF();
    public final RectF sourceRect = new RectF();
    public final Paint fillPaint = new Paint();
    public final Paint bitmapPaint = new Paint();
    public final Paint textPaint = new Paint();
    public final Paint linePaint = new Paint();
    public final Matrix matrix = new Matrix();

    /**
     * The caller's layout is read, not copied. Its items, path and bounds are used at draw time.
     */
    public final PaletteLayout layout;
    public final ExportTarget output;
    public final Format format;
    public final Watermark watermark;

    /**
     * Shared by exportImage and exportVideo. Each sets frame before drawing, because drawFrame
     * draws the first frame shapes.
     */
    public FrameClock frameClock;
    public String watermarkName;
    public Bitmap watermarkBitmap;

    /**
     * Created by prepareEncoder and nulled by releaseResources. Each use checks released first and
     * throws IllegalStateException after a release.
     */
    public MediaCodec encoder;
    public MediaMuxer muxer;
    public Surface inputSurface;

    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * These flags make start and stop run at most once per encoder, so a release between the steps
     * cannot call stop on an unstarted codec or muxer.
     */
    public boolean codecStarted;
    public boolean muxerStarted;
    public boolean released;
    /**
     * Stays -1 until drainEncoder sees the output format and adds the track. No sample is written
     * before that.
     */
    public int trackIndex = -1;

    public Bitmap imageBitmap;

    public static Observable<ExportTarget> createObservable(
            @NonNull PaletteLayout layout,
            @NonNull File file,
            @NonNull Format format,
            @NonNull Watermark watermark) {
        // The output is a square as wide as the screen, whatever the layout's aspect ratio.
        final int edge = WelmeRioUtils.getScreenWidth();
        final Rect frame = new Rect(0, 0, edge, edge);
        final WatermarkExporter exporter = new WatermarkExporter(layout, frame, file, format, watermark);
        return new ExportObservable(exporter);
    }

    /**
     * frameIndex equal to frameCount, with finished set, is the same state exportTo leaves after a
     * successful export.
     */
    public static Observable<ExportTarget> observeTarget(@NonNull File file) {
        ExportTarget target = new ExportTarget(file, 100);
        target.frameIndex = target.frameCount;
        target.finished = true;
        return Observable.just(target);
    }

    /**
     * The layout is scaled into outputEdge, and all paints and the watermark geometry are fixed
     * here. Nothing in the constructor touches the codec or the file.
     */
    public WatermarkExporter(
            @NonNull PaletteLayout layout,
            @NonNull Rect outputEdge,
            @NonNull File file,
            @NonNull Format fileFormat,
            @NonNull Watermark watermark) {
        this.layout = layout;
        this.format = fileFormat;
        // Resolved against the format once, so exportImage and drawFrame only see NONE, DOWNLOAD
        // or, for images only, SHARE.
        this.watermark = watermark.resolveFor(format);
        frameClock = new FrameClock(layout.countItems());
        // frameCount is one more than the shape count. The extra step is the final value set once the
        // export completes.
        output = new ExportTarget(file, frameClock.totalFrames + 1);

        bounds.set(outputEdge);
        sourceRect.set(this.layout.bounds);
        // CENTER keeps the aspect ratio and centres the layout. An 800 by 600 layout in a 1080
        // square is scaled by 1.35 to 1080 by 810 and shifted down 135.
        matrix.setRectToRect(sourceRect, new BoundF(outputEdge), Matrix.ScaleToFit.CENTER);

        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.BLACK);

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // enlarged watermark scale ratio
        float ratio = outputEdge.width() / 700f;

        // The rectangle is defined against a 700-wide square and scaled with the output. At width
        // 1080 the ratio is about 1.543, which gives about (859.4, 777.6) to (1055.3, 1024.5) and
        // a text size near 30.9.
        watermarkRect.set(557 * ratio, 504 * ratio,
                684 * ratio, 664 * ratio);

        // The watermark text is read once from resources and drawn under the icon on each DOWNLOAD
        // frame.
        watermarkName = App.instance.getString(R.string.watermark_name);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ratio * 20f);
    }

    /**
     * The whole export holds the exporter's monitor. A dispose from another thread calls
     * releaseResources, which is also synchronized and so waits until the export returns.
     */
    @WorkerThread public synchronized void exportTo(@NonNull EmitterDisposable disposable) {
        boolean success = false;
        try {
            if (format == Format.IMAGE) {
                exportImage(disposable);
            } else {
                exportVideo(disposable);
            }
            // Progress is forced to frameCount and finished is set only after the export returned
            // without throwing.
            output.frameIndex = output.frameCount;
            output.finished = true;
            if (!disposable.disposed) {
                disposable.observer.onNext(output);
            }
            success = true;
            if (!disposable.disposed) {
                disposable.observer.onComplete();
            }
        } catch (Throwable t) {
            // A failed export would otherwise keep its codec, surface and muxer until disposed.
            releaseResources();
            NetworkUtils.report(t);
            // success is set after the result was delivered, so a failure past that point goes to
            // RxJavaPlugins.onError rather than to the observer a second time.
            if (success) {
                RxJavaPlugins.onError(t);
            } else {
                try {
                    if (!disposable.disposed) {
                        disposable.observer.onError(t);
                    }
                } catch (Throwable t2) {
                    NetworkUtils.report(t2);
                    RxJavaPlugins.onError(new CompositeException(t, t2));
                }
            }
        }
    }

    /**
     * The canvas is the output width, extended downward for SHARE by the watermark scaled to full
     * width. Every shape is drawn, the SHARE strip is added, and the result is written as a JPEG
     * at quality 100.
     */
    public synchronized void exportImage(@NonNull EmitterDisposable disposable) throws Throwable {
        int viewWidth = bounds.width();
        int viewHeight = bounds.height();
        Bitmap watermarkImage = loadWatermark();
        // For example, a 1080-wide view with a 540 by 100 watermark adds 1080 / 540 × 100 = 200
        // rows, making the bitmap 1280 tall. If the watermark could not be loaded, no strip is
        // added.
        int bitmapHeight = watermark != Watermark.SHARE ? viewHeight : (null == watermarkImage ? viewHeight :
                (int) (viewHeight + ((float) viewWidth / (float) watermarkImage.getWidth() * watermarkImage.getHeight())));
        imageBitmap = BitmapUtils.createBitmap(viewWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        FileOutputStream fos = null;
        try {
            canvas.setBitmap(imageBitmap);
            // Setting frame to totalFrames makes drawFrame draw every shape at once.
            frameClock.frame = frameClock.totalFrames;
            drawFrame(canvas, frameClock);
            if (watermark == Watermark.SHARE && null != watermarkImage) {
                canvas.drawBitmap(watermarkImage, null, new RectF(0, viewHeight, viewWidth, bitmapHeight), bitmapPaint);
            }
            fos = new FileOutputStream(output.file);
            if (imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                // frameIndex 0 is emitted once here. exportTo then sets it to frameCount.
                output.frameIndex = 0;
                if (!disposable.disposed) {
                    disposable.observer.onNext(output);
                }
            } else {
                // A failed compress becomes an exception, so exportTo reports it through onError
                // instead of emitting success.
                throw new IllegalStateException();
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Detaches the bitmap from the canvas. imageBitmap itself is kept until
            // releaseResources recycles it.
            canvas.setBitmap(null);
        }
    }

    /**
     * The first drawn frame shows every shape and is emitted as frameIndex 0. FrameClock then
     * replays the shapes one by one from 1, emitting an increasing frameIndex for each frame.
     */
    @WorkerThread public void exportVideo(@NonNull EmitterDisposable disposable) throws Throwable {
        synchronized (this) {
            if (released) {
                throw new IllegalStateException("Can't start a recycled encoder");
            }

            // prepareEncoder sets released back to false. The check right after it only fires if a
            // release slips in before the codec starts.
            prepareEncoder();

            if (released) {
                throw new IllegalStateException("Can't startCodec a recycled encoder");
            }
            if (!codecStarted) {
                encoder.start();
                codecStarted = true;
            }

            // first frame
            frameClock.frame = frameClock.totalFrames;
            drawToSurface();
            output.frameIndex = 0;
            if (!disposable.disposed) {
                disposable.observer.onNext(output);
            }
            drainEncoder();

            // The flag makes the first advance wait a second and restart the count at one shape.
            frameClock.restart = true;

            // A dispose waits for this lock to release, so the loop stops drawing once it is set.
            while (!disposable.disposed && frameClock.advance()) {
                drawToSurface();

                output.frameIndex++;
                if (!disposable.disposed) {
                    disposable.observer.onNext(output);
                }

                drainEncoder();
            }

            // The encoder reads from a Surface, so the end of input is signalled on the encoder
            // itself rather than with a flagged input buffer.
            encoder.signalEndOfInputStream();

            // Drains until the encoder flags end of stream, so the frames it still holds reach the
            // muxer before it stops.
            do {
                drainEncoder();
            } while ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);

            // Each stop step checks released again, because a released encoder or muxer has
            // already been set to null.
            if (released) {
                throw new IllegalStateException("Can't stopCodec a recycled encoder");
            }
            if (codecStarted) {
                encoder.stop();
                codecStarted = false;
            }

            if (released) {
                throw new IllegalStateException("Can't stopMuxer a recycled encoder");
            }
            if (muxerStarted) {
                muxer.stop();
                muxerStarted = false;
            }

            // Releasing here frees the codec after a successful export. A later dispose finds
            // released set and returns at once.
            releaseResources();
        }
    }

    /**
     * Loads lazily and loads again after a release has recycled the bitmap. When dispatch is
     * forbidden, the no-QR image replaces every non-NONE watermark. For NONE the current field is
     * returned, and it is null unless it was set elsewhere.
     */
    public synchronized Bitmap loadWatermark() {
        if (watermark.iconRes != 0 && BitmapUtils.isNullOrRecycled(watermarkBitmap)) {
            final Resources resources = App.instance.getResources();
            if (DeployConfig.DeployHolder.instance.isDispatchForbidden()) {
                watermarkBitmap = BitmapUtils.loadBitmap(resources, R.mipmap.share_watermark_noqr);
            } else {
                watermarkBitmap = BitmapUtils.loadBitmap(resources, watermark.iconRes);
            }
        }
        return watermarkBitmap;
    }

    /**
     * Draws a white background, then the first frame shapes in their colours, then the layout's
     * path in black on top. All of these are in layout coordinates through the matrix.
     */
    public void drawFrame(@NonNull Canvas canvas, @NonNull FrameClock frameClock) {
        final int saved = canvas.save();
        canvas.drawColor(Color.WHITE);
        canvas.setMatrix(matrix);
        // With frame 2, items 0 and 1 are drawn. frame must not exceed the number of items, which
        // is why FrameClock's count comes from countItems.
        for (int i = 1; i <= frameClock.frame; i++) {
            Shape shape = layout.items.get(Math.max(0, i - 1));
            fillPaint.setColor(shape.color);
            canvas.drawPath(shape.toPath(), fillPaint);
        }
        canvas.drawPath(layout.path.toPath(), linePaint);
        // The layout transform is undone before the watermark is drawn, so watermarkRect stays in
        // output pixels.
        canvas.restoreToCount(saved);
        // SHARE is not drawn here. exportImage adds it as a separate strip below the picture.
        if (watermark == Watermark.DOWNLOAD) {
            final Bitmap bitmap = loadWatermark();
            canvas.drawBitmap(bitmap, null, watermarkRect, bitmapPaint);
            canvas.drawText(watermarkName, watermarkRect.centerX(),
                    watermarkRect.bottom - textPaint.getTextSize(), textPaint);

        }
    }

    /**
     * Any earlier codec, surface and muxer are freed first. On a fresh exporter, released is
     * false, so this also recycles the watermark, which loadWatermark reloads when it is next
     * needed.
     */
    public void prepareEncoder() throws Exception {
        if (!released) {
            releaseResources();
        }

        final int width = bounds.width(), height = bounds.height();
        // The codec produces H.264, "video/avc", at the output size. The file is written as MPEG-4
        // by the muxer.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);

        // Set some properties.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Four bits per pixel per second: 1080 × 1080 gives 4,665,600 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        String mimeType = "video/avc";
        encoder = MediaCodec.createEncoderByType(mimeType);
        // configure must come before createInputSurface, and both must come before start, which
        // exportVideo calls later.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // Frames reach the encoder by drawing on this Surface, which is why the colour format
        // above is COLOR_FormatSurface.
        inputSurface = encoder.createInputSurface();

        released = false;

        // Clears any earlier export at the same path before MediaMuxer opens it for writing.
        if (output.file.exists()) {
            output.file.delete();
        }

        String outputPath = output.file.getAbsolutePath();
        try {
            // The checked IOException is turned into a RuntimeException. exportTo catches it as a
            // Throwable and reports it to the observer.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new RuntimeException("MediaMuxer creation failed", e);
        }
    }

    public void drawToSurface() {
        if (released) {
            throw new IllegalStateException("Can't draw a recycled encoder");
        }
        // On API 23 and above, a hardware canvas is used. Older versions lock a software canvas
        // limited to bounds.
        Canvas surfaceCanvas = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                inputSurface.lockHardwareCanvas() : inputSurface.lockCanvas(bounds);
        try {
            drawFrame(surfaceCanvas, frameClock);
        } finally {
            // The canvas is posted even when drawing throws, so the Surface is never left locked.
            inputSurface.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    /**
     * Does not block, because the timeout is 0. It takes whatever encoded output is ready now and
     * stops at the first negative index. A format change is handled on its own, and any buffers
     * queued behind it wait for the next call.
     */
    public void drainEncoder() throws Throwable {
        int index = encoder.dequeueOutputBuffer(bufferInfo, 0);
        // The first real output is a format change. The muxer needs that format to add its track
        // and start before any sample can be written.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat newFormat = encoder.getOutputFormat();
            trackIndex = muxer.addTrack(newFormat);

            if (released) {
                throw new IllegalStateException("Can't startMuxer a recycled encoder");
            }
            if (!muxerStarted) {
                muxer.start();
                muxerStarted = true;
            }
        } else {
            while (index >= 0) {
                // Get the encoded output buffer
                ByteBuffer byteBuffer = encoder.getOutputBuffers()[index];

                // Codec config data reaches the muxer through the output format, so those bytes
                // are skipped rather than written as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Ignore codec config data.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0) {
                    // adjust the ByteBuffer values to match BufferInfo
                    byteBuffer.position(bufferInfo.offset);
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    // write encoded data to muxer
                    muxer.writeSampleData(trackIndex, byteBuffer, bufferInfo);
                }

                // return ByteBuffer to encoder
                encoder.releaseOutputBuffer(index, false);

                // Keeps dequeuing until the encoder has nothing ready. When a buffer carries the
                // end-of-stream flag, its flags stay in bufferInfo for exportVideo's closing loop.
                index = encoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        }
    }

    /**
     * Video release is one-way: released stays set, so later calls return at once and every
     * guarded step in exportVideo throws. Image exports never set released, and only their bitmaps
     * are recycled.
     */
    public synchronized void releaseResources() {
        if (released) {
            return;
        }
        BitmapUtils.recycle(watermarkBitmap);
        if (format == Format.IMAGE) {
            BitmapUtils.recycle(imageBitmap);
        } else {
            // Set before the objects are freed, so any export step that checks the flag afterwards
            // fails instead of using a released codec.
            released = true;

            codecStarted = false;
            muxerStarted = false;
            // The encoder, surface and muxer are each checked for null, so a release before
            // prepareEncoder, or after a partial prepare, is skipped step by step.
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
            if (muxer != null) {
                muxer.release();
                muxer = null;
            }
        }
    }

}
