/*
 * Writes a float array as an int length followed by that many floats, and reads it back into a new
 * array of the stored length.
 */
package app.export;

import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

public final class FloatArraySerializer extends ObjectSerializer<float[]> {

    @Override
    public float[] deserializeObject(
            SerializationContext context, SerializerInput input, int objectVersion)
            throws IOException, ClassNotFoundException {
        // The length is taken from the stream as written: a negative value makes the array
        // allocation throw NegativeArraySizeException, and a length larger than the floats present
        // fails when the stream runs out.
        int len = input.readInt();
        float[] array = new float[len];
        for (int i = 0; i < array.length; i++) {
            array[i] = input.readFloat();
        }

        return array;
    }

    @Override
    public void serializeObject(SerializationContext context, SerializerOutput output, float[] array)
            throws IOException {
        // An empty array writes only the count 0, which reads back as a zero-length array.
        output.writeInt(array.length);
        for (float f : array) {
            output.writeFloat(f);
        }
    }

}
