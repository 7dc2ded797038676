/*
 * A Twitter Serial serializer for PathData.MatrixValues. Writing stores the values array with the
 * shared float-array serializer. Reading hands the stream to a MatrixValues constructor, which
 * must consume exactly what was written.
 */
package app.export;

import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

public final class MatrixValuesSerializer extends ObjectSerializer {
    @Override
    public PathData.MatrixValues deserializeObject(SerializationContext context, SerializerInput input,
                                     int version) throws IOException, ClassNotFoundException {
        // The version argument is ignored here; the constructor reads its data straight from the
        // input.
        return new PathData.MatrixValues(context, input);
    }

    @Override
    public void serializeObject(SerializationContext context, SerializerOutput output, Object instance)
            throws IOException {
        PathData.MatrixValues object = (PathData.MatrixValues) instance;

        output.writeObject(context, object.values, Serializers.floatArraySerializer);
    }
}
