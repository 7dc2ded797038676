/*
 * Records Android Path drawing calls as a list of operation objects, so a shape can be compared,
 * hashed, serialized and rebuilt into a platform Path when needed. Each public editing method
 * appends one PathOp subclass instance to ops and clears cachedPath. buildPath replays ops in
 * insertion order onto a fresh Path, and getPath keeps that result until the next edit. equals and
 * hashCode walk fillType and then the ops list. For storage, each PathOp writes its own fields in
 * writeTo and reads them back in the same order in a matching constructor, while PathOp.read maps
 * each subclass's getType number back to that constructor.
 */
package app.export;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.common.collect.Lists;
import com.twitter.serial.serializer.CollectionSerializers;
import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Data structure for a Path, which is a composite of Path drawing API calls.
 * This object can be used in place of an Android Path and contains various
 * helper methods to query status. See platform Path for more information on
 * each Path editing method defined here.
 *
 * <p>Once constructed, the PathData can be converted to a Path to retrieve
 * geometry information or to render.
 *
 */
public final class PathData implements Serializers {

    /**
     * Fill type used by this path
     * @see android.graphics.Path#setFillType(android.graphics.Path.FillType)
     */
    public Path.FillType fillType = Path.FillType.WINDING;

    /**
     * Cached path value to avoid re-computation repeatedly of the same Path
     */
    public volatile Path cachedPath;

    /**
     * List of type {@link app.export.PathData.PathOp} that define the calls
     * to render a path object
     */
    public final ArrayList<PathOp> ops;

    /**
     * @see android.graphics.Path#addPath(android.graphics.Path)
     * @param path Path to add
     */
    public void addPath(PathData path) {
        // The op keeps a reference to the given PathData, not a copy. AddPathOp.apply calls
        // buildPath on it every time this object is built, so the added path contributes whatever
        // ops it holds at that moment.
        AddPathOp op = new AddPathOp(path);
        // Clearing the cache makes the next getPath rebuild with the new op included; every
        // editing method below follows the same clear-then-append pattern.
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#moveTo
     * @param x cooridnate to move to
     * @param y coordinate to move to
     */
    public void moveTo(float x, float y) {
        // The two-argument MoveOp constructor fixes relative to false, so apply calls Path.moveTo
        // with absolute coordinates.
        MoveOp op = new MoveOp(x, y);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#rLineTo
     * @param x line coordinate offset
     * @param y line coordinate offset
     */
    public void rLineTo(float x, float y) {
        // The true flag makes LineOp.apply call rLineTo, so x and y are offsets from the path's
        // last point; for example after moveTo(10, 10), rLineTo(5, 0) ends at (15, 10).
        LineOp op = new LineOp(x, y, true);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#rMoveTo
     * @param x offset to move to
     * @param y offset to move to
     */
    public void rMoveTo(float x, float y) {
        // A relative MoveOp never equals an absolute one built by moveTo with the same numbers,
        // because MoveOp.equals also compares the relative flag.
        MoveOp op = new MoveOp(x, y, true);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#rCubicTo
     * @param control1X control point one x offset
     * @param control1Y control point one y offset
     * @param control2X control point two x offset
     * @param control2Y control point two y offset
     * @param endX end x coordinate offset
     * @param endY end y coordinate offset
     */
    public void rCubicTo(float control1X, float control1Y, float control2X, float control2Y, float endX, float endY) {
        // With relative set, all six values are offsets from the same last point of the contour
        // and are not chained from one control point to the next.
        CubicOp op = new CubicOp(control1X,control1Y,control2X,control2Y,endX,endY,true);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#cubicTo
     * @param control1X control point one x coordinate
     * @param control1Y control point one y coordinate
     * @param control2X control point two x coordinate
     * @param control2Y control point two y coordinate
     * @param endX end x coordinate
     * @param endY end y coordinate
     */
    public void cubicTo(float control1X, float control1Y, float control2X, float control2Y, float endX, float endY) {
        // The six-argument CubicOp constructor sets relative to false, so apply uses cubicTo with
        // absolute coordinates.
        CubicOp op = new CubicOp(control1X,control1Y,control2X,control2Y,endX,endY);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#rQuadTo
     * @param control1X
     * @param control1Y
     * @param endX
     * @param endY
     */
    public void rQuadTo(float control1X, float control1Y, float endX, float endY) {
        // The true flag makes QuadOp.apply use rQuadTo; the control offset and the end offset are
        // both measured from the contour's last point.
        QuadOp op = new QuadOp(control1X,control1Y,endX,endY,true);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#quadTo
     * @param control1X
     * @param control1Y
     * @param endX
     * @param endY
     */
    public void quadTo(float control1X, float control1Y, float endX, float endY) {
        // The four-argument QuadOp constructor leaves relative false, so the stored values are
        // used as absolute coordinates.
        QuadOp op = new QuadOp(control1X,control1Y,endX,endY);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#lineTo
     * @param x
     * @param y
     */
    public void lineTo(float x, float y) {
        // LineOp with relative false; a later rLineTo or rQuadTo measures its offsets from the end
        // point this op leaves.
        LineOp op = new LineOp(x, y);
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path#close
     */
    public void close() {
        // CloseOp has no fields, so every close call adds an op equal to every other close, and
        // each one hashes to the same constant.
        CloseOp op = new CloseOp();
        cachedPath = null;
        ops.add(op);
    }

    /**
     * @see android.graphics.Path
     * @return a newly created Path that conforms to the operations used to
     * create this object
     */
    public Path buildPath() {
        // A new empty Path is made on every call, so the returned object belongs to the caller and
        // is shared with cachedPath only when getPath stores it.
        Path path = new Path();
        // Ops are replayed in the order they were added. The order matters because relative ops,
        // close, offset and MatrixOp all act on what earlier ops left in the path; a MatrixOp
        // appended by transform maps every segment before it but none added after it.
        for (PathOp op : ops) {
            op.apply(path);
        }
        return path;
    }

    /**
     *
     * @return A readonly Path instance that should not be edited to maintain
     * integrity of this PathData instance
     */
    public Path getPath() {
        // The first read of the volatile field is done without the lock, so once the cache is
        // filled, calls return without synchronizing.
        if (cachedPath == null) {
            synchronized (this) {
                // This second check runs under the lock. Another thread may have built and stored
                // the path while this one waited, and without the check the path would be built
                // twice.
                if (cachedPath == null) {
                    // Writing the volatile field publishes the fully built Path to threads that
                    // read cachedPath without taking the lock.
                    cachedPath = buildPath();
                }
            }
        }

        // Callers get the cached instance itself, so any edit to it would change what later
        // getPath calls return until an editing method clears the cache.
        return cachedPath;
    }

    /**
     *
     * @see android.graphics.Path#transform(android.graphics.Matrix)
     * @param matrix
     */
    public void transform(Matrix matrix, PathData dst) {
        // A null dst means the transform is recorded in place. The matrix is appended as a
        // MatrixOp to this object's own list, not applied to the stored coordinates.
        if (dst == null) {
            // MatrixOp copies the nine matrix values when it is constructed, so later changes to
            // the caller's Matrix do not alter the recorded op.
            MatrixOp op = new MatrixOp(matrix);
            cachedPath = null;
            this.ops.add(op);
        } else {
            // dst's previous ops are discarded. After the call dst holds this path's ops followed
            // by the transform, whatever it held before.
            dst.ops.clear();
            ArrayList<PathOp> ops = this.ops;
            dst.cachedPath = null;
            // The op objects themselves end up in both lists; addAll copies references, not the
            // ops.
            dst.ops.addAll(ops);
            MatrixOp op = new MatrixOp(matrix);
            dst.cachedPath = null;
            // Only dst gains the MatrixOp; on this branch this object's ops and cache stay as they
            // were.
            dst.ops.add(op);
        }
    }

    /**
     *
     * @see android.graphics.Path
     * @param obj
     * @return true if the object is equal to this object in terms of geometry
     * operations, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof PathData)) {
            return false;
        }

        PathData that = (PathData) obj;
        // fillType is an enum, so an identity check is enough. Two paths with identical ops but
        // different fill types are unequal.
        if (this.fillType != that.fillType) {
            return false;
        }

        // List.equals compares ops pairwise in order using each subclass's equals, so the same
        // calls recorded in a different order make the objects unequal.
        return this.ops.size() == that.ops.size() && this.ops.equals(that.ops);
    }

    @Override
    public int hashCode() {
        // The hash starts at 17, folds in the fill type's ordinal, then folds in each op in turn.
        // For an empty WINDING path, whose ordinal is 0, the result is 31 * 17 + 0 = 527.
        int result = 17;
        result = 31 * result + fillType.ordinal();
        // Because ops are folded in sequence, the hash depends on their order, just as equals
        // does.
        for (PathOp op : ops) {
            result = 31 * result + op.hashCode();
        }
        return result;
    }

    /**
     * Base of every recorded operation. A subclass replays itself onto a Path through apply,
     * reports its numeric tag through getType, and writes its fields through writeTo, and it needs
     * a constructor that reads those fields back.
     */
    static abstract class PathOp implements Serializers {

        /**
         * Shared element serializer for op lists; the PathData deserializing constructor passes it
         * to the list serializer so that each element is decoded as a PathOp.
         */
        public static final ObjectSerializer<PathOp> SERIALIZER =
                new PathOpSerializer();

        /**
         * Called implicitly by the subclass constructors that take coordinates or a Matrix
         * directly; it sets no state.
         */
        public PathOp() {}

        /**
         * Picks the subclass whose getType returns the given tag and lets that subclass's
         * deserializing constructor read the rest of its fields from the input. For example, tag
         * 12 builds a LineOp that reads two floats and then a boolean.
         */
        public static PathOp read(
                int type,
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            // Each case number equals the getType value of the class it builds. If the two ever
            // diverged, a tag would map to a subclass whose constructor reads a different field
            // layout, and every later read from the stream would be misaligned.
            switch (type) {
                case 2:
                    return new ArcOp(
                            serializationContext,
                            serializerInput);
                case 3:
                    return new CircleOp(
                            serializationContext,
                            serializerInput);
                case 4:
                    return new OvalOp(
                            serializationContext,
                            serializerInput);
                case 5:
                    return new AddPathOp(
                            serializationContext,
                            serializerInput);
                case 6:
                    return new RectOp(
                            serializationContext,
                            serializerInput);
                case 7:
                    return new RoundRectArrayOp(
                            serializationContext,
                            serializerInput);
                case 8:
                    return new RoundRectOp(
                            serializationContext,
                            serializerInput);
                case 9:
                    return new ArcToOp(
                            serializationContext,
                            serializerInput);
                case 10:
                    return new CloseOp(
                            serializationContext,
                            serializerInput);
                case 11:
                    return new CubicOp(
                            serializationContext,
                            serializerInput);
                case 12:
                    return new LineOp(
                            serializationContext,
                            serializerInput);
                case 13:
                    return new MoveOp(
                            serializationContext,
                            serializerInput);
                case 14:
                    return new OffsetOp(
                            serializationContext,
                            serializerInput);
                case 15:
                    return new QuadOp(
                            serializationContext,
                            serializerInput);
                case 16:
                    return new LastPointOp(
                            serializationContext,
                            serializerInput);
                case 17:
                    return new MatrixOp(
                            serializationContext,
                            serializerInput);
            }
            // Tags with no case, such as 0, 1 or anything above 17, make read return null rather
            // than throw.
            return null;
        }

        /**
         * The base type has no serialized state of its own.
         */
        public PathOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
        }

        /**
         * Numeric tag for this op's class; read switches on this same value to pick the
         * constructor.
         */
        public abstract int getType();

        /**
         * Mutates the given path by replaying the recorded call; buildPath calls it once per op,
         * in list order.
         */
        public abstract void apply(Path path);

        /**
         * Writes only this op's own fields. The subclass's deserializing constructor has to read
         * them back in exactly the same order and with the same types.
         */
        public abstract void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException;
    }

    /**
     * @see android.graphics.Path#arcTo (android.graphics.RectF, float, float, boolean)
     */
    static class ArcToOp extends PathOp {

        /**
         * Oval bounds for the arc, written and read through the shared rect serializer.
         */
        public final RectF bounds;

        public final float startAngle;

        public final float sweepAngle;

        public final boolean forceMoveTo;

        /**
         * Selects which arcTo overload apply calls; when it is false, the forceMoveTo value plays
         * no part in apply.
         */
        public final boolean useForceMoveTo;

        @Override
        public void apply(Path path) {
            if (useForceMoveTo) {
                path.arcTo(bounds, startAngle, sweepAngle, forceMoveTo);
            } else {
                path.arcTo(bounds, startAngle, sweepAngle);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ArcToOp)) {
                return false;
            }
            ArcToOp that = (ArcToOp) obj;

            // All five fields take part, with floats compared by ==, and the bounds compared
            // through RectF.equals.
            return ((this.forceMoveTo == that.forceMoveTo)
                    && (this.useForceMoveTo == that.useForceMoveTo)
                    && bounds.equals(that.bounds)
                    && startAngle == that.startAngle
                    && sweepAngle == that.sweepAngle);
        }

        @Override
        public int hashCode() {
            // The hash folds in forceMoveTo, both angles and the bounds but not useForceMoveTo.
            // Ops that differ only in that flag hash alike yet are unequal, which the hashCode
            // contract allows.
            int result = 23;
            // The conditional maps true to 0 and false to 1; with forceMoveTo false the running
            // value becomes 23 * 31 + 1 = 714.
            result = 31 * result + (forceMoveTo ? 0 : 1);
            result = 31 * result + Float.floatToIntBits(startAngle);
            result = 31 * result + Float.floatToIntBits(sweepAngle);
            result = 31 * result + bounds.hashCode();
            return result;
        }

        @Override
        public int getType() {
            // Tag 9 matches case 9 in PathOp.read.
            return 9;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Written order: bounds, startAngle, sweepAngle, forceMoveTo, useForceMoveTo. The
            // constructor below reads the fields in this same order.
            serializerOutput.writeObject(serializationContext, bounds, Serializers.rectSerializer);
            serializerOutput.writeFloat(startAngle);
            serializerOutput.writeFloat(sweepAngle);
            serializerOutput.writeBoolean(forceMoveTo);
            serializerOutput.writeBoolean(useForceMoveTo);
        }

        /**
         * This is ArcToOp's only constructor, so instances are created only by reading them from a
         * SerializerInput.
         */
        public ArcToOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);

            this.bounds = serializerInput.readObject(serializationContext, Serializers.rectSerializer);
            this.startAngle = serializerInput.readFloat();
            this.sweepAngle = serializerInput.readFloat();
            this.forceMoveTo = serializerInput.readBoolean();
            this.useForceMoveTo = serializerInput.readBoolean();
        }
    }

    /**
     * @see android.graphics.Path#close
     */
    static class CloseOp extends PathOp {

        @Override
        public void apply(Path path) {
            path.close();
        }

        @Override
        public boolean equals(Object obj) {
            // Every CloseOp equals every other, since none holds state; instanceof also turns away
            // null.
            return (obj instanceof CloseOp);
        }

        @Override
        public int hashCode() {
            // A constant hash is consistent with equals here, because all instances are equal to
            // each other.
            return 884;
        }

        @Override
        public int getType() {
            return 10;
        }

        /**
         * Nothing is written, so the tag alone identifies a close; the reading constructor below
         * reads nothing either.
         */
        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
        }

        /**
         * Used by PathData.close, which records a close with no arguments.
         */
        public CloseOp() {}

        public CloseOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
        }
    }

    /**
     * @see android.graphics.Path#cubicTo
     */
    static class CubicOp extends PathOp {

        public final float control1X;

        public final float control1Y;

        public final float control2X;

        public final float control2Y;

        public final float endX;

        public final float endY;

        /**
         * When true, all six coordinates are offsets from the last point and apply calls rCubicTo;
         * otherwise it calls cubicTo.
         */
        public final boolean relative;

        public CubicOp(float control1X, float control1Y, float control2X, float control2Y, float endX, float endY) {
            this.control1X = control1X;
            this.control1Y = control1Y;
            this.control2X = control2X;
            this.control2Y = control2Y;
            this.endX = endX;
            this.endY = endY;
            this.relative = false;
        }

        public CubicOp(float control1X, float control1Y, float control2X, float control2Y, float endX, float endY, boolean relative) {
            this.control1X = control1X;
            this.control1Y = control1Y;
            this.control2X = control2X;
            this.control2Y = control2Y;
            this.endX = endX;
            this.endY = endY;
            this.relative = relative;
        }

        @Override
        public void apply(Path path) {
            if (relative) {
                path.rCubicTo(control1X, control1Y, control2X, control2Y, endX, endY);
            } else {
                path.cubicTo(control1X, control1Y, control2X, control2Y, endX, endY);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CubicOp)) {
                return false;
            }
            CubicOp that = (CubicOp) obj;

            // relative is part of identity, so an absolute cubic and a relative cubic with the
            // same six numbers are unequal.
            return ((this.relative == that.relative)
                    && this.control1X == that.control1X
                    && this.control1Y == that.control1Y
                    && this.control2X == that.control2X
                    && this.control2Y == that.control2Y
                    && this.endX == that.endX
                    && this.endY == that.endY);
        }

        @Override
        public int hashCode() {
            int result = 23;
            result = 31 * result + (relative ? 0 : 1);
            result = 31 * result + Float.floatToIntBits(control1X);
            result = 31 * result + Float.floatToIntBits(control1Y);
            result = 31 * result + Float.floatToIntBits(control2X);
            result = 31 * result + Float.floatToIntBits(control2Y);
            result = 31 * result + Float.floatToIntBits(endX);
            result = 31 * result + Float.floatToIntBits(endY);
            return result;
        }

        @Override
        public int getType() {
            return 11;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Six floats followed by the flag; the reading constructor mirrors this order field
            // for field.
            serializerOutput.writeFloat(control1X);
            serializerOutput.writeFloat(control1Y);
            serializerOutput.writeFloat(control2X);
            serializerOutput.writeFloat(control2Y);
            serializerOutput.writeFloat(endX);
            serializerOutput.writeFloat(endY);
            serializerOutput.writeBoolean(relative);
        }

        public CubicOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.control1X = serializerInput.readFloat();
            this.control1Y = serializerInput.readFloat();
            this.control2X = serializerInput.readFloat();
            this.control2Y = serializerInput.readFloat();
            this.endX = serializerInput.readFloat();
            this.endY = serializerInput.readFloat();
            this.relative = serializerInput.readBoolean();
        }
    }

    /**
     * @see android.graphics.Path#lineTo
     */
    static class LineOp extends PathOp {

        public final float x;

        public final float y;

        /**
         * Chooses between lineTo and rLineTo in apply, and counts toward equals, hashCode and the
         * serialized form.
         */
        public final boolean relative;

        public LineOp(float x, float y) {
            this.x = x;
            this.y = y;
            this.relative = false;
        }

        public LineOp(float x, float y, boolean relative) {
            this.x = x;
            this.y = y;
            this.relative = relative;
        }

        @Override
        public void apply(Path path) {
            // A relative line is measured from the previous end point. After moveTo(2, 3), an op
            // (4, 0) ends at (6, 3) when relative and at (4, 0) when absolute.
            if (relative) {
                path.rLineTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LineOp)) {
                return false;
            }
            LineOp that = (LineOp) obj;
            return ((this.relative == that.relative)
                    && this.x == that.x
                    && this.y == that.y);
        }

        @Override
        public int hashCode() {
            // For x = 0, y = 0 and relative false: 23 * 31 + 1 = 714, then 714 * 31 + 0 = 22134,
            // then 22134 * 31 + 0 = 686154, since floatToIntBits(0f) is 0.
            int result = 23;
            result = 31 * result + (relative ? 0 : 1);
            result = 31 * result + Float.floatToIntBits(x);
            result = 31 * result + Float.floatToIntBits(y);
            return result;
        }

        @Override
        public int getType() {
            return 12;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Layout is x, y, then relative. MoveOp writes the same layout, so only the tag tells
            // the two apart when they are read back.
            serializerOutput.writeFloat(x);
            serializerOutput.writeFloat(y);
            serializerOutput.writeBoolean(relative);
        }

        public LineOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.x = serializerInput.readFloat();
            this.y = serializerInput.readFloat();
            this.relative = serializerInput.readBoolean();
        }
    }

    /**
     * @see android.graphics.Path#moveTo
     */
    static class MoveOp extends PathOp {

        public final float x;

        public final float y;

        public final boolean relative;

        @Override
        public void apply(Path path) {
            // A relative move starts a new contour offset from the previous contour's last point
            // instead of at absolute coordinates.
            if (relative) {
                path.rMoveTo(x, y);
            } else {
                path.moveTo(x, y);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MoveOp)) {
                return false;
            }
            MoveOp that = (MoveOp) obj;
            return ((this.relative == that.relative)
                    && (this.x == that.x)
                    && (this.y == that.y));
        }

        @Override
        public int hashCode() {
            // Seed 63 instead of LineOp's 23 gives a MoveOp and a LineOp with equal fields
            // different hashes: the seeds differ by 40, and 40 * 31^3 is not a multiple of 2^32.
            int result = 63;
            result = 31 * result + (relative ? 0 : 1);
            result = 31 * result + Float.floatToIntBits(x);
            result = 31 * result + Float.floatToIntBits(y);
            return result;
        }

        @Override
        public int getType() {
            // Tag 13 matches case 13 in PathOp.read.
            return 13;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            serializerOutput.writeFloat(x);
            serializerOutput.writeFloat(y);
            serializerOutput.writeBoolean(relative);
        }

        /**
         * Absolute move used by PathData.moveTo.
         */
        public MoveOp(float x, float y) {
            this.x = x;
            this.y = y;
            this.relative = false;
        }

        /**
         * Used by PathData.rMoveTo with relative set to true.
         */
        public MoveOp(float x, float y, boolean relative) {
            this.x = x;
            this.y = y;
            this.relative = relative;
        }

        public MoveOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            // The fields are read as x, y, relative, mirroring writeTo.
            super(serializationContext, serializerInput);
            this.x = serializerInput.readFloat();
            this.y = serializerInput.readFloat();
            this.relative = serializerInput.readBoolean();
        }
    }

    /**
     * @see android.graphics.Path#offset
     */
    static class OffsetOp extends PathOp {

        /**
         * Horizontal shift that Path.offset applies to everything already in the path when this op
         * runs; ops recorded after it are not shifted.
         */
        public final float dx;

        public final float dy;

        @Override
        public void apply(Path path) {
            // Acts on the whole path built so far, not on a single contour.
            path.offset(dx, dy);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OffsetOp)) {
                return false;
            }
            OffsetOp that = (OffsetOp) obj;
            // Only the two offsets define identity.
            return (this.dx == that.dx) && (this.dy == that.dy);
        }

        @Override
        public int hashCode() {
            // Seed 24 keeps OffsetOp's hash sequence apart from ops that start at 23.
            int result = 24;
            result = 31 * result + Float.floatToIntBits(dx);
            result = 31 * result + Float.floatToIntBits(dy);
            return result;
        }

        @Override
        public int getType() {
            return 14;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            serializerOutput.writeFloat(dx);
            serializerOutput.writeFloat(dy);
        }

        public OffsetOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            // This is OffsetOp's only constructor, so instances come only from deserialization;
            // PathData has no editing method that creates one.
            super(serializationContext, serializerInput);
            this.dx = serializerInput.readFloat();
            this.dy = serializerInput.readFloat();
        }
    }

    /**
     * @see android.graphics.Path#quadTo
     */
    static class QuadOp extends PathOp {

        public final float controlX;

        public final float controlY;

        public final float endX;

        public final float endY;

        /**
         * Chooses between quadTo and rQuadTo in apply, and is compared, hashed and serialized
         * along with the coordinates.
         */
        public final boolean relative;

        public QuadOp(float controlX, float controlY, float endX, float endY) {
            this.controlX = controlX;
            this.controlY = controlY;
            this.endX = endX;
            this.endY = endY;
            this.relative = false;
        }

        public QuadOp(float controlX, float controlY, float endX, float endY, boolean relative) {
            this.controlX = controlX;
            this.controlY = controlY;
            this.endX = endX;
            this.endY = endY;
            this.relative = relative;
        }

        @Override
        public void apply(Path path) {
            // In the relative case, both the control point and the end point are offsets from the
            // same last point.
            if (relative) {
                path.rQuadTo(controlX, controlY, endX, endY);
            } else {
                path.quadTo(controlX, controlY, endX, endY);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof QuadOp)) {
                return false;
            }
            QuadOp that = (QuadOp) obj;
            // Four coordinates and the relative flag all have to match.
            return ((this.relative == that.relative)
                    && (this.controlX == that.controlX)
                    && (this.controlY == that.controlY)
                    && (this.endX == that.endX)
                    && (this.endY == that.endY));
        }

        @Override
        public int hashCode() {
            // Seed 21 differs from CubicOp's and LineOp's 23.
            int result = 21;
            result = 31 * result + (relative ? 0 : 1);
            result = 31 * result + Float.floatToIntBits(controlX);
            result = 31 * result + Float.floatToIntBits(controlY);
            result = 31 * result + Float.floatToIntBits(endX);
            result = 31 * result + Float.floatToIntBits(endY);
            return result;
        }

        @Override
        public int getType() {
            return 15;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Four floats, then the flag; the reading constructor follows the same order.
            serializerOutput.writeFloat(controlX);
            serializerOutput.writeFloat(controlY);
            serializerOutput.writeFloat(endX);
            serializerOutput.writeFloat(endY);
            serializerOutput.writeBoolean(relative);
        }

        public QuadOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            // Fields are read back in writeTo's order: control point, end point, flag.
            this.controlX = serializerInput.readFloat();
            this.controlY = serializerInput.readFloat();
            this.endX = serializerInput.readFloat();
            this.endY = serializerInput.readFloat();
            this.relative = serializerInput.readBoolean();
        }
    }

    /**
     * @see android.graphics.Path#setLastPoint
     */
    static class LastPointOp extends PathOp {

        /**
         * New position for the last point of the current contour; Path.setLastPoint moves that
         * point instead of adding a segment.
         */
        public final float x;

        public final float y;

        @Override
        public void apply(Path path) {
            // Replaces the end of whatever earlier ops drew, so its effect depends on its position
            // in the list.
            path.setLastPoint(x, y);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LastPointOp)) {
                return false;
            }
            LastPointOp that = (LastPointOp) obj;
            return ((this.x == that.x)
                    && (this.y == that.y));
        }

        @Override
        public int hashCode() {
            // Seed 63 is the same one MoveOp uses; equals still keeps the two classes apart even
            // when their hashes happen to meet.
            int result = 63;
            result = 31 * result + Float.floatToIntBits(x);
            result = 31 * result + Float.floatToIntBits(y);
            return result;
        }

        @Override
        public int getType() {
            return 16;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            serializerOutput.writeFloat(x);
            serializerOutput.writeFloat(y);
        }

        /**
         * This is LastPointOp's only constructor, so instances are created only by
         * deserialization.
         */
        public LastPointOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.x = serializerInput.readFloat();
            this.y = serializerInput.readFloat();
        }
    }

    /**
     * @see android.graphics.Path#transform(android.graphics.Matrix)
     */
    static class MatrixOp extends PathOp {

        /**
         * Holds a copy of the nine matrix values rather than the Matrix object, so the op
         * compares, hashes and serializes by value.
         */
        public final MatrixValues matrix;

        public MatrixOp(Matrix matrix) {
            // Matrix.getValues fills the copy now, so later changes to the passed Matrix are not
            // seen.
            this.matrix = new MatrixValues(matrix);
        }

        @Override
        public void apply(Path path) {
            // A fresh Matrix is rebuilt from the stored values on every apply, and Path.transform
            // then maps every point already in the path.
            path.transform(matrix.toMatrix());
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MatrixOp)) {
                return false;
            }
            MatrixOp that = (MatrixOp) obj;
            // Matrices are equal when all nine stored values are equal, through Arrays.equals in
            // MatrixValues.
            return this.matrix.equals(that.matrix);
        }

        @Override
        public int hashCode() {
            int result = 213;
            result = 31 * result + this.matrix.hashCode();
            return result;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // The values go through MatrixValues.SERIALIZER, and the reading constructor uses the
            // same serializer.
            serializerOutput.writeObject(
                    serializationContext,
                    this.matrix,
                    MatrixValues.SERIALIZER);
        }

        public MatrixOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.matrix = serializerInput.readObject(serializationContext, MatrixValues.SERIALIZER);
        }

        @Override
        public int getType() {
            return 17;
        }
    }

    /**
     * @see android.graphics.Path#addRoundRect
     */
    static class RoundRectArrayOp extends PathOp {

        public final RectF bounds;

        /**
         * radii is not copied in or out. Equality and hashing go by array contents through Arrays,
         * so two distinct arrays holding the same numbers compare equal.
         */
        public float[] radii;

        public final Path.Direction direction;

        @Override
        public void apply(Path path) {
            // Path.addRoundRect takes an x radius and a y radius for each of the four corners from
            // this array.
            path.addRoundRect(bounds, radii, direction);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RoundRectArrayOp)) {
                return false;
            }
            RoundRectArrayOp that = (RoundRectArrayOp) obj;
            // Bounds, radius contents and direction must all match.
            return (this.bounds.equals(that.bounds))
                    && (Arrays.equals(this.radii, that.radii))
                    && (this.direction == that.direction);
        }

        @Override
        public int hashCode() {
            int result = 23;
            result = 31 * result + direction.hashCode();
            result = 31 * result + Arrays.hashCode(radii);
            result = 31 * result + bounds.hashCode();
            return result;
        }

        @Override
        public int getType() {
            return 7;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Writes the bounds, then the direction as its enum ordinal, then radii, which differs
            // from the field declaration order; the constructor reads in this written order.
            serializerOutput.writeObject(serializationContext, bounds, Serializers.rectSerializer);
            serializerOutput.writeInt(direction.ordinal());
            serializerOutput.writeObject(serializationContext, radii, Serializers.floatArraySerializer);
        }

        public RoundRectArrayOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.bounds = serializerInput.readObject(serializationContext, Serializers.rectSerializer);
            // Direction is stored by ordinal and restored with values()[i]; for Path.Direction, 0
            // gives CW and 1 gives CCW, and an index outside the enum throws
            // ArrayIndexOutOfBoundsException.
            this.direction = Path.Direction.values()[serializerInput.readInt()];
            this.radii = serializerInput.readObject(serializationContext, Serializers.floatArraySerializer);
        }
    }

    /**
     * @see android.graphics.Path#addOval
     */
    static class OvalOp extends PathOp {

        /**
         * Bounding rectangle of the oval, serialized through the shared rect serializer.
         */
        public final RectF bounds;

        public final Path.Direction direction;

        @Override
        public void apply(Path path) {
            // Adds the oval as its own closed contour in the given winding direction.
            path.addOval(bounds, direction);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OvalOp)) {
                return false;
            }
            OvalOp that = (OvalOp) obj;
            // Bounds go through RectF.equals; direction is an enum identity check.
            return (this.bounds.equals(that.bounds))
                    && (this.direction == that.direction);
        }

        @Override
        public int hashCode() {
            int result = 23;
            result = 31 * result + direction.hashCode();
            result = 31 * result + bounds.hashCode();
            return result;
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Writes the bounds and then the direction ordinal, matching the reading order below.
            serializerOutput.writeObject(serializationContext, bounds, Serializers.rectSerializer);
            serializerOutput.writeInt(direction.ordinal());
        }

        public OvalOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.bounds = serializerInput.readObject(serializationContext, Serializers.rectSerializer);
            // Same ordinal decoding as the other direction fields; out-of-range values throw.
            this.direction = Path.Direction.values()[serializerInput.readInt()];
        }
    }

    /**
     * @see android.graphics.Path#addCircle
     */
    static class CircleOp extends PathOp {

        public final float cx;

        public final float cy;

        public final float radius;

        public final Path.Direction direction;

        @Override
        public void apply(Path path) {
            // Adds a full circle as its own closed contour.
            path.addCircle(cx, cy, radius, direction);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CircleOp)) {
                return false;
            }
            CircleOp that = (CircleOp) obj;
            // Centre, radius and direction all take part, with floats compared by ==.
            return ((this.cx == that.cx)
                    && (this.cy == that.cy)
                    && (this.radius == that.radius)
                    && (this.direction == that.direction));
        }

        @Override
        public int hashCode() {
            // Floats go through floatToIntBits so that the hash follows their exact bit patterns.
            int result = 23;
            result = 31 * result + Float.floatToIntBits(cx);
            result = 31 * result + Float.floatToIntBits(cy);
            result = 31 * result + Float.floatToIntBits(radius);
            result = 31 * result + direction.hashCode();
            return result;
        }

        @Override
        public int getType() {
            return 3;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Three floats and then the direction ordinal; a clockwise circle writes cx, cy,
            // radius and 0, since CW is Path.Direction's first constant.
            serializerOutput.writeFloat(cx);
            serializerOutput.writeFloat(cy);
            serializerOutput.writeFloat(radius);
            serializerOutput.writeInt(direction.ordinal());
        }

        public CircleOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            // Read order mirrors writeTo: centre x, centre y, radius, then direction.
            this.cx = serializerInput.readFloat();
            this.cy = serializerInput.readFloat();
            this.radius = serializerInput.readFloat();
            this.direction = Path.Direction.values()[serializerInput.readInt()];
        }
    }

    /**
     * @see android.graphics.Path#addRoundRect
     */
    static class RoundRectOp extends PathOp {

        public final RectF bounds;

        public final float rx;

        public final float ry;

        public final Path.Direction direction;

        @Override
        public void apply(Path path) {
            // A single rx, ry pair is used for all four corners, unlike RoundRectArrayOp's
            // per-corner array.
            path.addRoundRect(bounds, rx, ry, direction);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RoundRectOp)) {
                return false;
            }
            RoundRectOp that = (RoundRectOp) obj;
            // Bounds, both radii and direction must all match.
            return (this.bounds.equals(that.bounds))
                    && (this.rx == that.rx)
                    && (this.ry == that.ry)
                    && (this.direction == that.direction);
        }

        @Override
        public int hashCode() {
            int result = 23;
            result = 31 * result + direction.hashCode();
            result = 31 * result + Float.floatToIntBits(rx);
            result = 31 * result + Float.floatToIntBits(ry);
            result = 31 * result + bounds.hashCode();
            return result;
        }

        @Override
        public int getType() {
            return 8;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Order is bounds, direction ordinal, rx, ry, which differs from the field declaration
            // order; the constructor reads in this written order.
            serializerOutput.writeObject(serializationContext, bounds, Serializers.rectSerializer);
            serializerOutput.writeInt(direction.ordinal());
            serializerOutput.writeFloat(rx);
            serializerOutput.writeFloat(ry);
        }

        public RoundRectOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            // The direction is read before the radii, as it was written.
            super(serializationContext, serializerInput);
            this.bounds = serializerInput.readObject(serializationContext, Serializers.rectSerializer);
            this.direction = Path.Direction.values()[serializerInput.readInt()];
            this.rx = serializerInput.readFloat();
            this.ry = serializerInput.readFloat();
        }
    }

    /**
     * @see android.graphics.Path#addArc
     */
    static class ArcOp extends PathOp {

        public final RectF bounds;

        public final float startAngle;

        public final float sweepAngle;

        @Override
        public void apply(Path path) {
            // Path.addArc adds the arc as a new contour, unlike ArcToOp, which can join it to the
            // current one.
            path.addArc(bounds, startAngle, sweepAngle);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ArcOp)) {
                return false;
            }
            ArcOp that = (ArcOp) obj;
            // Bounds and both angles have to match; there is no direction or flag here.
            return ((this.bounds.equals(that.bounds))
                    && (this.startAngle == that.startAngle)
                    && (this.sweepAngle == that.sweepAngle));
        }

        @Override
        public int hashCode() {
            int result = 23;
            result = 31 * result + Float.floatToIntBits(startAngle);
            result = 31 * result + Float.floatToIntBits(sweepAngle);
            result = 31 * result + bounds.hashCode();
            return result;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Bounds, then start angle, then sweep angle; the constructor reads the same sequence.
            serializerOutput.writeObject(serializationContext, bounds, Serializers.rectSerializer);
            serializerOutput.writeFloat(startAngle);
            serializerOutput.writeFloat(sweepAngle);
        }

        public ArcOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.bounds = serializerInput.readObject(serializationContext, Serializers.rectSerializer);
            this.startAngle = serializerInput.readFloat();
            this.sweepAngle = serializerInput.readFloat();
        }
    }

    /**
     * @see android.graphics.Path#addRect
     */
    static class RectOp extends PathOp {

        /**
         * Rectangle added as its own closed contour, serialized through the shared rect
         * serializer.
         */
        public final RectF rect;

        public final Path.Direction direction;

        @Override
        public void apply(Path path) {
            path.addRect(rect, direction);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RectOp)) {
                return false;
            }
            RectOp that = (RectOp) obj;
            // Enum equals is an identity check, so this behaves like == on the direction.
            return ((this.direction.equals(that.direction))
                    && (this.rect.equals(that.rect)));
        }

        @Override
        public int hashCode() {
            // Seed 31 sets RectOp apart from the ops that start at 23.
            int result = 31;
            result = 31 * result + direction.hashCode();
            result = 31 * result + rect.hashCode();
            return result;
        }

        @Override
        public int getType() {
            return 6;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // Rectangle first and then the direction ordinal, matching the reading order.
            serializerOutput.writeObject(serializationContext, rect, Serializers.rectSerializer);
            serializerOutput.writeInt(direction.ordinal());
        }

        public RectOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.rect = serializerInput.readObject(serializationContext, Serializers.rectSerializer);
            // Ordinal decoding as in the other ops; an index outside Path.Direction's range
            // throws.
            this.direction = Path.Direction.values()[serializerInput.readInt()];
        }
    }

    /**
     * @see android.graphics.Path#addPath
     */
    static class AddPathOp extends PathOp {

        /**
         * The added PathData is held by reference, so equals, hashCode and serialization all
         * recurse into its fill type and ops.
         */
        public final PathData path;

        /**
         * Selects the addPath overload that takes an offset. The public constructor sets it to
         * false, so only a deserialized op can have it true.
         */
        public final boolean extend;

        /**
         * Offset used only when extend is true; it is still compared, hashed and written
         * otherwise, and stays 0 for ops built by the public constructor.
         */
        public float dx;

        public float dy;

        public AddPathOp(PathData path) {
            this.path = path;
            this.extend = false;
        }

        @Override
        public void apply(Path path) {
            if (extend) {
                // this.path is the recorded PathData, while the unqualified path is the Path being
                // built; the nested ops are rebuilt each time.
                path.addPath(this.path.buildPath(), dx, dy);
            } else {
                path.addPath(this.path.buildPath());
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AddPathOp)) {
                return false;
            }

            AddPathOp that = (AddPathOp) obj;
            boolean dxEqual = this.dx == that.dx;
            boolean dyEqual = this.dy == that.dy;
            // Comparing the nested PathData walks its fill type and ops, so deeply nested paths
            // are compared by a full recursive walk.
            return (dxEqual && dyEqual) && this.extend == that.extend && path.equals(that.path);
        }

        @Override
        public int hashCode() {
            int result = 23;
            result = 31 * result + Float.floatToIntBits(dx);
            result = 31 * result + Float.floatToIntBits(dy);
            // path.hashCode recurses into the nested ops; extend is not folded in, so ops
            // differing only in extend hash alike but are unequal.
            result = 31 * result + path.hashCode();
            return result;
        }

        @Override
        public int getType() {
            return 5;
        }

        @Override
        public void writeTo(
                SerializationContext serializationContext,
                SerializerOutput serializerOutput) throws IOException {
            // The nested PathData is written through PathData.serializer, so serialization
            // recurses one level per nested AddPathOp, and the reading constructor mirrors this.
            serializerOutput.writeObject(serializationContext, path, PathData.serializer);
            serializerOutput.writeBoolean(extend);
            serializerOutput.writeFloat(dx);
            serializerOutput.writeFloat(dy);
        }

        public AddPathOp(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            super(serializationContext, serializerInput);
            this.path = serializerInput.readObject(serializationContext, PathData.serializer);
            this.extend = serializerInput.readBoolean();
            this.dx = serializerInput.readFloat();
            this.dy = serializerInput.readFloat();
        }
    }

    /**
     * Value wrapper for a 3x3 matrix, letting MatrixOp compare, hash and serialize a transform
     * that android.graphics.Matrix alone would not.
     */
    public static class MatrixValues implements Serializers {
        public static final ObjectSerializer<MatrixValues> SERIALIZER = new MatrixValuesSerializer();
        /**
         * Nine floats in the row-major order that Matrix.getValues produces and Matrix.setValues
         * takes back.
         */
        public float[] values;

        public MatrixValues(Matrix matrix) {
            values = new float[9];
            // The array is filled from the matrix here, so it does not track later changes to that
            // Matrix.
            matrix.getValues(values);
        }

        public Matrix toMatrix() {
            // A new Matrix is made on every call, so callers may change it without touching these
            // values.
            Matrix m = new Matrix();
            m.setValues(values);
            return m;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof MatrixValues)) {
                return false;
            }

            MatrixValues that = (MatrixValues) obj;
            // Element-wise comparison of the nine values, with Arrays.equals treating two null
            // arrays as equal.
            return Arrays.equals(this.values, that.values);
        }

        @Override
        public int hashCode() {
            // Adding 4681 shifts the plain array hash; equal arrays still give equal hashes, as
            // equals needs.
            return Arrays.hashCode(values) + 4681;
        }

        public MatrixValues(
                SerializationContext serializationContext,
                SerializerInput serializerInput)
                throws IOException, ClassNotFoundException {
            // Only the float array is read, and its length is whatever was written; toMatrix
            // passes it unchanged to Matrix.setValues.
            this.values = serializerInput.readObject(serializationContext, Serializers.floatArraySerializer);
        }
    }

    /**
     * Starts with no ops and the WINDING fill type from the field initializer, so getPath first
     * builds an empty Path.
     */
    public PathData() {
        ops = new ArrayList<PathOp>();
    }

    public PathData(SerializationContext serializationContext, SerializerInput serializerInput)
            throws IOException, ClassNotFoundException {
        // Fill type comes first in the stream as its enum ordinal; 1, for example, restores
        // EVEN_ODD, and an out-of-range value throws ArrayIndexOutOfBoundsException.
        fillType = Path.FillType.values()[serializerInput.readInt()];

        // The ops are read through a list serializer that decodes each element with
        // PathOp.SERIALIZER; the cast to List of PathOp is unchecked.
        List<PathOp> ops = (List<PathOp>) serializerInput.readObject(
                serializationContext,
                CollectionSerializers.getListSerializer(PathOp.SERIALIZER));
        // A null list becomes an empty one; otherwise the elements are copied into a new ArrayList
        // owned by this object. cachedPath starts null, so the first getPath builds the path.
        this.ops = (ops == null) ? new ArrayList<PathOp>() : Lists.newArrayList(ops);
    }

    /**
     * Serializer for whole PathData values, also used for the nested paths that AddPathOp writes
     * and reads.
     */
    public static final ObjectSerializer<PathData> serializer = new PathDataSerializer();
}
