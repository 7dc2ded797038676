/*
 * Lays out a drawing for a creation. create() scales the sketch to a target width, pulls out the
 * shapes the creation already lists in vectorIds as placed items in that order, and groups each
 * remaining shape under a numbered Colour per fill value. The export methods turn the layout into
 * a JPEG or MP4 in the directory from getNumberTintDir, named by a hash of cacheKey, and reuse an
 * existing non-empty file instead of exporting again. loadCreation chains an unwatermarked image
 * export into saving the creation through CreationCache.
 */
package app.export;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import welmerio.util.WelmeRioUtils;
import app.text.StringUtils;
import app.data.BitmapUtils;
import app.data.CreationCache;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.lanvarix.tinter.database.entities.Creation;
import com.lanvarix.tinter.graphic.Colour;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PaletteLayout {
    /**
     * Ascending by Colour.order; Integer.compare avoids the overflow that subtracting the two ints
     * could hit.
     */
    public static final Comparator<Colour> BY_ORDER = (colourA, colourB) -> Integer.compare(colourA.order, colourB.order);

    @NonNull public final Creation creation;
    /**
     * Holds only colours that still have unplaced shapes, each mapped to those shapes in sketch
     * order.
     */
    @NonNull public final ListMultimap<Colour, Shape> colourMap;
    @NonNull public final ShapeGroup path;
    /**
     * Shapes whose vectorId is in creation.vectorIds, in that list's order; ids with no matching
     * shape leave no gap.
     */
    @NonNull public final List<Shape> items;
    @NonNull public final List<Colour> colours;
    @NonNull public final RectF bounds;
    /**
     * Count of every shape in the scaled sketch, placed or not, so it can exceed items.size().
     */
    public final int itemCount;
    /**
     * Number of distinct fill values before filtering, so it also counts colours whose shapes are
     * all placed and which are absent from colours.
     */
    public final int colourCount;

    public Colour firstColour() {
        // Null when no colour has unplaced shapes left.
        return colours.isEmpty() ? null : colours.get(0);
    }

    /**
     * Returns a copy so callers can change it without touching the shared bounds field.
     */
    public RectF getBounds() {
        RectF bounds = new RectF();

        bounds.set(this.bounds);

        return bounds;
    }

    /**
     * Exports an image with no watermark, keeps only targets that FinishedPredicate passes, and
     * saves the file for this layout; a failed save ends the stream with IllegalStateException
     * instead of emitting.
     */
    public Observable<Creation> loadCreation() {
        return exportImage(WatermarkExporter.Watermark.NONE)
                .filter(FinishedPredicate.INSTANCE)
                .map(exportTarget -> {
                    if (CreationCache.CreationCacheHolder.instance.saveFromDraft(this, exportTarget.file)) {
                        return PaletteLayout.this.creation;
                    } else {
                        throw new IllegalStateException();
                    }
                });
    }

    public Observable<WatermarkExporter.ExportTarget> exportImage(@NonNull WatermarkExporter.Watermark watermarkValue) {
        WatermarkExporter.Format format = WatermarkExporter.Format.IMAGE;
        // The watermark is resolved for the image format before keying, so two watermarks that
        // resolve to the same value share one cached file.
        String cacheKey = cacheKey(watermarkValue.resolveFor(format));

        cacheKey = BitmapUtils.hash(new Object[]{cacheKey});

        final File targetFile = new File(WelmeRioUtils.getNumberTintDir(), StringUtils.concat(cacheKey, ".jpg"));

        // A zero-length file counts as absent and is exported again.
        if (targetFile.exists() && targetFile.length() > 0) {
            return WatermarkExporter.observeTarget(targetFile);
        }

        // Exports to the hashed name without an extension, then moveTo brings the result to the
        // .jpg path that the check above looks for.
        return WatermarkExporter.createObservable(this,
                new File(WelmeRioUtils.getNumberTintDir(), StringUtils.concat(cacheKey, "")),
                format,
                watermarkValue.resolveFor(format))
                .map(exportTarget -> exportTarget.moveTo(targetFile));
    }

    @NonNull
    public static PaletteLayout create(@NonNull Creation creation, @NonNull Sketch sketch, float maxWidth) {
        // A non-positive maxWidth keeps the original size; otherwise, for example, a 400-wide
        // sketch with maxWidth 100 scales by 0.25.
        final float scale = maxWidth > 0 ? maxWidth / sketch.bounds.width()  : 1f;
        final Sketch scaledSketch = sketch.scale(scale);
        final int itemCount = scaledSketch.items.size();
        final List<Shape> finalItems = Lists.newArrayList();
        final List<String> vectorIds = creation.vectorIds != null ? creation.vectorIds : Collections.<String>emptyList();
        final Shape[] orderedItems = new Shape[vectorIds.size()];
        final ListMultimap<Integer, Shape> sourceMap = LinkedListMultimap.create();

        for (Shape item : scaledSketch.items) {
            // indexOf returns the first match, so a vectorId repeated in the list fills only its
            // first slot, and a later shape with the same id overwrites an earlier one.
            final int num = vectorIds.indexOf(item.vectorId);

            if (num >= 0) {
                orderedItems[num] = item;
            }

            // Every shape, placed or not, goes into sourceMap; the linked multimap keeps fill
            // values in order of first appearance.
            sourceMap.put(item.color, item);
        }

        Collections.addAll(finalItems, orderedItems);
        // Drops slots for ids that matched no shape.
        finalItems.removeAll(Collections.singleton(null));

        final List<Integer> colourKeys = Lists.newArrayList(sourceMap.keySet());
        final ListMultimap<Colour, Shape> outItems = LinkedListMultimap.create();

        final int colourCount = colourKeys.size();

        for (int i = 0; i < colourCount; i++) {
            final int colour = colourKeys.get(i);
            // A live view of sourceMap, so the removeAll below edits sourceMap itself.
            final List<Shape> items = sourceMap.get(colour);
            final int total = items.size();

            // Removes the placed shapes, leaving only the ones still to fill; total was taken
            // first so the placed count can be derived.
            items.removeAll(finalItems);

            // A colour with all shapes placed gets no Colour, but i still advances, so numbers
            // keep gaps: with fills A, B, C and B fully placed, A gets 1 and C gets 3. A with 5
            // shapes, 2 placed, gives Colour(A, 1, 5, 2).
            if (!items.isEmpty()) {
                // The last argument is how many of this colour's items are already placed
                outItems.putAll(new Colour(colour, i + 1, total, total - items.size()), items);
            }
        }

        final List<Colour> finalColours = Lists.newArrayList(outItems.keySet());

        Collections.sort(finalColours, BY_ORDER);

        return new PaletteLayout(creation, outItems, scaledSketch.path, finalItems,
                finalColours, scaledSketch.bounds, itemCount, colourKeys.size());
    }

    /**
     * Stores the given collections and rect as they are, without copying, so later changes by the
     * caller show through.
     */
    public PaletteLayout(@NonNull final Creation creation,
                         @NonNull final ListMultimap<Colour, Shape> colourMap,
                         @NonNull final ShapeGroup path,
                         @NonNull final List<Shape> items,
                         @NonNull final List<Colour> colours,
                         @NonNull final RectF bounds,
                         int itemCount,
                         int colourCount) {
        this.creation = creation;
        this.colourMap = colourMap;
        this.path = path;
        this.items = items;
        this.colours = colours;
        this.bounds = bounds;
        this.itemCount = itemCount;
        this.colourCount = colourCount;
    }

    /**
     * Counts placed items only, unlike itemCount, which counts all shapes.
     */
    public int countItems() {
        return items.size();
    }

    /**
     * Guava's get returns an empty view rather than null for a colour that is absent or null, and
     * the view writes through to colourMap.
     */
    public List<Shape> getItemsForColour(@Nullable Colour fill) {
        return colourMap.get(fill);
    }

    /**
     * Same cache-then-export path as exportImage but with the video format and an .mp4 name; with
     * allowVideo false it returns exportImage's result.
     */
    public Observable<WatermarkExporter.ExportTarget> exportMedia(@NonNull WatermarkExporter.Watermark watermarkValue, boolean allowVideo) {
        Observable<WatermarkExporter.ExportTarget> result;

        if (allowVideo) {
            WatermarkExporter.Format videoFormat = WatermarkExporter.Format.VIDEO;
            String cacheKey = cacheKey(watermarkValue.resolveFor(videoFormat));

            cacheKey = BitmapUtils.hash(new Object[]{cacheKey});

            final File targetFile = new File(WelmeRioUtils.getNumberTintDir(), StringUtils.concat(cacheKey, ".mp4"));

            if (targetFile.exists() && targetFile.length() > 0) {
                return WatermarkExporter.observeTarget(targetFile);
            }

            result = WatermarkExporter.createObservable(this,
                    new File(WelmeRioUtils.getNumberTintDir(), StringUtils.concat(cacheKey, "")),
                    videoFormat,
                    watermarkValue.resolveFor(videoFormat))
                    .map(exportTarget -> exportTarget.moveTo(targetFile));
        } else {
            result = exportImage(watermarkValue);
        }

        return result;
    }

    public String cacheKey(@NonNull WatermarkExporter.Watermark watermarkValue) {
        // Null shapes key as empty strings; List.toString gives for example "[a, b]" for two
        // items, so reordering or changing placed items changes the key and the cached file.
        String items = Lists.transform(this.items, shape -> shape != null ? shape.vectorId : "").toString();
        StringBuilder stringBuilder = new StringBuilder();

        StringUtils.appendAll(stringBuilder, creation.id, "", items, "");

        // The watermark's enum name goes last, so each watermark gets its own entry.
        return stringBuilder.append(watermarkValue.name()).toString();
    }

    /**
     * For each axis, a coordinate below half the extent is mirrored to extent minus coordinate,
     * giving the distance from (x, y) to the farthest corner of a rect of that size anchored at
     * 0,0; left and top are not used. Example: 100 by 50 and (10, 40) gives x 90, y 40, about
     * 98.5.
     */
    public static float distance(@NonNull RectF rect, float x, float y) {
        final float rectWidth = rect.width();
        final float rectHeight = rect.height();

        if (rectHeight / 2f > y) {
            y = rectHeight - y;
        }

        if (rectWidth / 2f > x) {
            x = rectWidth - x;
        }

        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }
}
