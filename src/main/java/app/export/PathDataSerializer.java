/*
 * Serializes PathData as the fill type's ordinal followed by the list of ops, each written by
 * PathOp.SERIALIZER. Reading passes the input to a PathData constructor, which must read the same
 * two items in the same order.
 */
package app.export;

import app.export.PathData.PathOp;

import com.twitter.serial.serializer.CollectionSerializers;
import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

public final class PathDataSerializer extends ObjectSerializer {
    @Override
    public PathData deserializeObject(SerializationContext context, SerializerInput input,
                                       int version) throws IOException, ClassNotFoundException {
        return new PathData(context, input);
    }

    @Override
    public void serializeObject(SerializationContext context, SerializerOutput output, Object instance)
            throws IOException {
        PathData object = (PathData) instance;

        // Storing the ordinal ties saved data to the enum's declaration order, so reordering or
        // inserting constants changes how old data reads back.
        output.writeInt(object.fillType.ordinal());
        output.writeObject(context, object.ops, CollectionSerializers.getListSerializer(PathOp.SERIALIZER));
    }
}
