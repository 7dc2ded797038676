/*
 * Writes each path op as an int type tag followed by the op's own fields. On reading, the tag lets
 * PathOp.read choose which op to build from the rest of the stream.
 */
package app.export;

import app.export.PathData.PathOp;

import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

public final class PathOpSerializer extends ObjectSerializer {
    @Override
    public PathOp deserializeObject(SerializationContext context, SerializerInput input,
                                     int version) throws IOException, ClassNotFoundException {
        // The tag must come first because it selects the op kind; PathOp.read expects the same
        // values that getType writes.
        int type = input.readInt();

        return PathOp.read(type, context, input);
    }

    @Override
    public void serializeObject(SerializationContext context, SerializerOutput output, Object instance)
            throws IOException {
        PathOp object = (PathOp) instance;

        output.writeInt(object.getType());
        // writeTo must write exactly what PathOp.read consumes for this type, or every later item
        // in the stream is misread.
        object.writeTo(context, output);
    }
}
