/*
 * Stores a BoundF as four floats, left, top, right and bottom, and rebuilds it by passing four
 * floats to the BoundF constructor in the order they were written. The read order must match the
 * write order. objectVersion is ignored, so the layout has no version branches.
 */
package app.export;

import com.lanvarix.tinter.ui.widget.drawing.BoundF;
import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

public final class BoundFSerializer extends ObjectSerializer<BoundF> {

    @Override
    public BoundF deserializeObject(
            SerializationContext context, SerializerInput input, int objectVersion)
            throws IOException, ClassNotFoundException {
        // The arguments are evaluated left to right, so the first float read, the left edge, is
        // the first constructor argument.
        return new BoundF(
                input.readFloat(),
                input.readFloat(),
                input.readFloat(),
                input.readFloat());
    }

    @Override
    public void serializeObject(SerializationContext context, SerializerOutput output, BoundF bounds)
            throws IOException {
        // Four consecutive floats with no count or tag, so a reader must consume exactly four.
        output.writeFloat(bounds.left);
        output.writeFloat(bounds.top);
        output.writeFloat(bounds.right);
        output.writeFloat(bounds.bottom);
    }

}
