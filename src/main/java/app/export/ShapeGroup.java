/*
 * Bundles the combined outline PathData with the individual line shapes, serializing them in that
 * order. transform maps both through the same Matrix into a new group. Equality and hashing use
 * the same two fields.
 */
package app.export;

import android.graphics.Matrix;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.twitter.serial.serializer.CollectionSerializers;
import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The outline layer of a sketch: every line shape, plus one PathData that adds all their paths.
 */
public final class ShapeGroup implements Serializers {
    public static final ObjectSerializer<ShapeGroup> SERIALIZER = new ObjectSerializer<ShapeGroup>() {
        @Override
        protected void serializeObject(SerializationContext context, SerializerOutput output, ShapeGroup group)
                throws IOException {
            output.writeObject(context, group.pathData, PathData.serializer);
            output.writeObject(context, group.shapes, CollectionSerializers.getListSerializer(Shape.SERIALIZER));
        }

        @Override
        protected ShapeGroup deserializeObject(SerializationContext context, SerializerInput input, int version)
                throws IOException, ClassNotFoundException {
            final PathData pathData = input.readObject(context, PathData.serializer);
            final List<Shape> shapes = input.readObject(context, CollectionSerializers.getListSerializer(Shape.SERIALIZER));
            // Nulls from the stream become empty objects, and the list that was read is copied, so
            // the group always holds its own ArrayList.
            return new ShapeGroup(pathData != null ? pathData : new PathData(),
                    shapes != null ? new ArrayList<>(shapes) : new ArrayList<Shape>());
        }
    };

    @NonNull public final PathData pathData;
    @NonNull public final List<Shape> shapes;

    public ShapeGroup() {
        this(new PathData(), new ArrayList<Shape>());
    }

    public ShapeGroup(@NonNull PathData pathData, @NonNull List<Shape> shapes) {
        this.pathData = pathData;
        // Keeps the given list itself, not a copy, so changes made through either reference are
        // seen by both.
        this.shapes = shapes;
    }

    @NonNull
    public Path toPath() {
        return pathData.getPath();
    }

    @NonNull
    public ShapeGroup transform(@NonNull Matrix matrix) {
        final PathData dst = new PathData();
        // The combined path and each shape are mapped separately by the same matrix; the receiver
        // is left unchanged.
        pathData.transform(matrix, dst);
        final List<Shape> newShapes = new ArrayList<>(shapes.size());
        for (Shape shape : shapes) {
            newShapes.add(shape.transform(matrix));
        }
        return new ShapeGroup(dst, newShapes);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ShapeGroup)) return false;
        final ShapeGroup that = (ShapeGroup) obj;
        // Shape defines no equals of its own, so the list comparison matches shapes by identity.
        return pathData.equals(that.pathData) && shapes.equals(that.shapes);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal groups produce equal hashes.
        return 31 * pathData.hashCode() + shapes.hashCode();
    }
}
