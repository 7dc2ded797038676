/*
 * Serializes a Sketch by writing bounds, path and items with their own serializers, and
 * deserializes by handing the input to Sketch's stream constructor, which reads them back in the
 * same order.
 */
package app.export;

import com.twitter.serial.serializer.CollectionSerializers;
import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

public final class SketchSerializer extends ObjectSerializer {
    @Override
    public Sketch deserializeObject(SerializationContext context, SerializerInput input, int version)
            throws IOException, ClassNotFoundException {
        // The version argument is ignored, so every stored version is read the same way.
        return new Sketch(context, input);
    }

    @Override
    public void serializeObject(SerializationContext context, SerializerOutput output, Object instance)
            throws IOException {
        Sketch object = (Sketch) instance;
        output.writeObject(context, object.bounds, Serializers.boundSerializer);
        output.writeObject(context, object.path, ShapeGroup.SERIALIZER);
        output.writeObject(context, object.items, CollectionSerializers.getListSerializer(Shape.SERIALIZER));
    }
}
