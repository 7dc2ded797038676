/*
 * Stores a RectF as four floats, left, top, right and bottom, and reads them back into its public
 * fields. It uses the same four-float layout as BoundFSerializer.
 */
package app.export;

import android.graphics.RectF;

import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

public final class RectFSerializer extends ObjectSerializer<RectF> {

    @Override
    public RectF deserializeObject(
            SerializationContext context, SerializerInput input, int objectVersion)
            throws IOException, ClassNotFoundException {
        // The no-argument RectF starts at zero on all sides. Every field is then overwritten, in
        // the order serializeObject wrote them.
        RectF bounds = new RectF();
        bounds.left = input.readFloat();
        bounds.top = input.readFloat();
        bounds.right = input.readFloat();
        bounds.bottom = input.readFloat();
        return bounds;
    }

    @Override
    public void serializeObject(SerializationContext context, SerializerOutput output, RectF bounds)
            throws IOException {
        // There is no length or version prefix, so deserializeObject must read exactly these four
        // floats in this order.
        output.writeFloat(bounds.left);
        output.writeFloat(bounds.top);
        output.writeFloat(bounds.right);
        output.writeFloat(bounds.bottom);
    }

}
