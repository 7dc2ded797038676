/*
 * Holds a drawing as bounds, a shape group and a list of shapes, read from an SVG stream through
 * SvgParser. scale() returns a new Sketch built from matrix-transformed parts, and SERIALIZER
 * writes and reads the three fields in the order bounds, path, items, matching the stream
 * constructor.
 */
package app.export;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvarix.tinter.ui.widget.drawing.BoundF;
import com.twitter.serial.serializer.CollectionSerializers;
import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Sketch implements Serializers {
    public static final ObjectSerializer<Sketch> SERIALIZER = new SketchSerializer();

    @NonNull
    public static Sketch read(InputStream inputStream)
            throws IOException {
        return SvgParser.parse(inputStream);
    }

    /**
     * Equal when items, path and bounds are all equal, compared in that order.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) return true;
        if (!(object instanceof Sketch)) return false;

        Sketch rhs = (Sketch) object;

        if (!this.items.equals(rhs.items)) return false;
        if (!this.path.equals(rhs.path)) return false;

        return this.bounds.equals(rhs.bounds);
    }

    @Override
    public int hashCode() {
        int total = 17;

        total = total * 31 + this.items.hashCode();
        total = total * 31 + (this.path.shapes.hashCode() + 527);
        total = total * 31 + this.items.hashCode();

        return total;
    }

    /**
     * Scales about the origin by the same factor on both axes: bounds 0,0,200,100 at 0.5 become
     * 0,0,100,50. Shapes go into a new ArrayList even when the original list is a LinkedList.
     */
    public final Sketch scale(float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        List<Shape> newItems = new ArrayList<>();

        for (Shape shape : items) {
            newItems.add(shape.transform(matrix));
        }

        BoundF newBounds = new BoundF();
        matrix.mapRect(newBounds, bounds);

        return new Sketch(newBounds, path.transform(matrix), newItems);
    }

    @NonNull public final BoundF bounds;
    @NonNull public final ShapeGroup path;
    @NonNull public final List<Shape> items;

    /**
     * Empty bounds and group, and a mutable LinkedList of items.
     */
    public Sketch() {
        this.bounds = new BoundF();
        this.path = new ShapeGroup();
        this.items = new LinkedList<>();
    }

    public Sketch(@NonNull BoundF bounds, @NonNull ShapeGroup path, @NonNull List<Shape> items) {
        this.bounds = bounds;
        this.path = path;
        this.items = items;
    }

    /**
     * Reads fields in the order SketchSerializer writes them; changing one order without the other
     * breaks reading of every stored sketch.
     */
    public Sketch(SerializationContext context, SerializerInput input)
            throws IOException, ClassNotFoundException {
        this.bounds = input.readObject(context, Serializers.boundSerializer);
        this.path = input.readObject(context, ShapeGroup.SERIALIZER);
        this.items = input.readObject(context, CollectionSerializers.getListSerializer(Shape.SERIALIZER));
    }
}
