/*
 * Holds one fillable region and converts it in three ways: to and from a Twitter Serial stream,
 * through a Matrix into a new Shape, and from SVG path text into PathData. The serializer writes
 * the key, path, bounds, label bounds and colour, and reads them back in that same order, putting
 * empty objects in place of nulls. transform never changes the receiver; it builds a new path and
 * new bounds. parsePath drives a cursor-based parser that keeps the current point, the subpath
 * start and the last control point between commands, so it can resolve relative and smooth
 * segments.
 */
package app.export;

import android.graphics.Matrix;
import android.graphics.Path;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvarix.tinter.ui.widget.drawing.BoundF;
import com.twitter.serial.serializer.ObjectSerializer;
import com.twitter.serial.serializer.SerializationContext;
import com.twitter.serial.stream.SerializerInput;
import com.twitter.serial.stream.SerializerOutput;

import java.io.IOException;

/**
 * One fillable region of a sketch: its path, the path bounds, the box the number label is drawn
 * in, and its ARGB fill colour.
 */
public final class Shape implements Serializers {
    public static final ObjectSerializer<Shape> SERIALIZER = new ObjectSerializer<Shape>() {
        @Override
        protected void serializeObject(SerializationContext context, SerializerOutput output, Shape shape)
                throws IOException {
            // This write order is the stored format. deserializeObject must read in the same
            // order, and changing either side breaks data saved earlier.
            output.writeString(shape.vectorId);
            output.writeObject(context, shape.path, PathData.serializer);
            output.writeObject(context, shape.bounds, Serializers.boundSerializer);
            output.writeObject(context, shape.labelBounds, Serializers.boundSerializer);
            output.writeInt(shape.color);
        }

        @Override
        protected Shape deserializeObject(SerializationContext context, SerializerInput input, int version)
                throws IOException, ClassNotFoundException {
            final String key = input.readString();
            final PathData path = input.readObject(context, PathData.serializer);
            final BoundF bounds = input.readObject(context, Serializers.boundSerializer);
            final BoundF labelBounds = input.readObject(context, Serializers.boundSerializer);
            final int color = input.readInt();
            // Nulls from the stream become an empty PathData or BoundF, so the non-null fields
            // always hold an object; the colour int has no null case.
            return new Shape(key, path != null ? path : new PathData(),
                    bounds != null ? bounds : new BoundF(), labelBounds != null ? labelBounds : new BoundF(), color);
        }
    };

    /**
     * The shape key saved in Creation.vectorIds.
     */
    @NonNull public final String vectorId;
    @NonNull public final PathData path;
    @NonNull public final BoundF bounds;
    @NonNull public final BoundF labelBounds;
    /**
     * The ARGB fill colour.
     */
    public final int color;
    /**
     * Label paint, built lazily by the view that draws the number.
     */
    @Nullable public TextPaint paint;

    public Shape(@NonNull String key, @NonNull PathData path, @NonNull BoundF pathBounds,
                 @NonNull BoundF labelBounds, int argb) {
        this.vectorId = key;
        this.path = path;
        this.bounds = pathBounds;
        this.labelBounds = labelBounds;
        this.color = argb;
    }

    @NonNull
    public Path toPath() {
        return path.getPath();
    }

    @NonNull
    public Shape transform(@NonNull Matrix matrix) {
        // Returns a new Shape, leaving this one's path and bounds untouched; vectorId and color
        // are carried over unchanged.
        final PathData dst = new PathData();
        path.transform(matrix, dst);
        final BoundF newBounds = new BoundF();
        // mapRect stores the axis-aligned box around the mapped rectangle, so under rotation the
        // new bounds can be larger than the mapped path itself.
        matrix.mapRect(newBounds, bounds);
        final BoundF newLabelBounds = new BoundF();
        matrix.mapRect(newLabelBounds, labelBounds);
        return new Shape(vectorId, dst, newBounds, newLabelBounds, color);
    }

    /**
     * Parses SVG path data ("M10 10 h20 v5 a5 5 0 0 1 -5 5 z", absolute and relative M L H V C S Q
     * T A Z) into PathData calls. Arcs are replaced by cubic curves. Returns null for empty data.
     */
    @Nullable
    public static PathData parsePath(@Nullable String d) {
        // Null, empty or whitespace-only input returns null rather than an empty PathData.
        // Malformed data surfaces as IllegalArgumentException from the parser.
        if (d == null || d.trim().isEmpty()) {
            return null;
        }
        return new PathDataParser(d).parse();
    }

    /**
     * A single-use parser. pos advances through s; cx and cy are the current point; sx and sy mark
     * where the current subpath started, for Z; lcx and lcy hold the last control point, reflected
     * by S and T; last holds the previous command letter.
     */
    private static final class PathDataParser {
        final String s;
        final int len;
        int pos;
        final PathData out = new PathData();
        float cx, cy, sx, sy, lcx, lcy;
        char last = ' ';

        PathDataParser(String s) {
            this.s = s;
            this.len = s.length();
        }

        PathData parse() {
            char cmd = ' ';
            // Each pass runs one set of arguments. A letter may be followed by several argument
            // sets, and each extra set repeats the same command without repeating the letter, e.g.
            // 'L1 1 2 2' draws two lines.
            while (true) {
                skipSeparators();
                if (pos >= len) break;
                final char c = s.charAt(pos);
                // e and E are not taken as commands. A stray exponent letter therefore reaches
                // number() and fails there, instead of being reported as an unknown command.
                if (Character.isLetter(c) && c != 'e' && c != 'E') {
                    cmd = c;
                    pos++;
                } else if (cmd == ' ') {
                    throw new IllegalArgumentException("Path data does not start with a command: " + s);
                } else if (cmd == 'M') {
                    cmd = 'L';
                } else if (cmd == 'm') {
                    cmd = 'l';
                } else if (cmd == 'z' || cmd == 'Z') {
                    throw new IllegalArgumentException("Unexpected number after close: " + s);
                }
                run(cmd);
            }
            return out;
        }

        void run(char cmd) {
            // Lowercase means relative. ox and oy are the current point captured before any
            // argument is read, so every coordinate in the set shares that origin. Example: from
            // (10,10), 'c1 1 2 2 5 5' gives controls (11,11) and (12,12) and ends at (15,15).
            final boolean rel = Character.isLowerCase(cmd);
            final float ox = rel ? cx : 0, oy = rel ? cy : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M': {
                    cx = ox + number();
                    cy = oy + number();
                    // The subpath start is remembered so that Z can return the current point to
                    // it.
                    sx = cx;
                    sy = cy;
                    out.moveTo(cx, cy);
                    break;
                }
                case 'L': {
                    cx = ox + number();
                    cy = oy + number();
                    out.lineTo(cx, cy);
                    break;
                }
                case 'H': {
                    cx = ox + number();
                    out.lineTo(cx, cy);
                    break;
                }
                case 'V': {
                    // This uses cy directly instead of oy; the sum is the same, since oy equals cy
                    // when relative and 0 otherwise.
                    cy = (rel ? cy : 0) + number();
                    out.lineTo(cx, cy);
                    break;
                }
                case 'C': {
                    final float x1 = ox + number(), y1 = oy + number();
                    final float x2 = ox + number(), y2 = oy + number();
                    cx = ox + number();
                    cy = oy + number();
                    out.cubicTo(x1, y1, x2, y2, cx, cy);
                    // The second control point is kept so that a following S can mirror it about
                    // the new current point.
                    lcx = x2;
                    lcy = y2;
                    break;
                }
                case 'S': {
                    // S reflects the previous control point only when the previous command was C
                    // or S; otherwise the first control sits on the current point. Example: a C
                    // that ended at (10,10) with second control (8,6) gives a first control of
                    // (12,14).
                    final boolean smooth = "CcSs".indexOf(last) >= 0;
                    final float x1 = smooth ? 2 * cx - lcx : cx, y1 = smooth ? 2 * cy - lcy : cy;
                    final float x2 = ox + number(), y2 = oy + number();
                    cx = ox + number();
                    cy = oy + number();
                    out.cubicTo(x1, y1, x2, y2, cx, cy);
                    lcx = x2;
                    lcy = y2;
                    break;
                }
                case 'Q': {
                    final float x1 = ox + number(), y1 = oy + number();
                    cx = ox + number();
                    cy = oy + number();
                    out.quadTo(x1, y1, cx, cy);
                    lcx = x1;
                    lcy = y1;
                    break;
                }
                case 'T': {
                    // T mirrors the previous control point only after Q or T. After any other
                    // command the control point collapses onto the current point, and the segment
                    // becomes a straight line.
                    final boolean smooth = "QqTt".indexOf(last) >= 0;
                    final float x1 = smooth ? 2 * cx - lcx : cx, y1 = smooth ? 2 * cy - lcy : cy;
                    cx = ox + number();
                    cy = oy + number();
                    out.quadTo(x1, y1, cx, cy);
                    // The derived control point is stored even for T, so a chain like Q T T keeps
                    // reflecting.
                    lcx = x1;
                    lcy = y1;
                    break;
                }
                case 'A': {
                    // The radii and rotation are never offset, even in a relative arc; only the
                    // endpoint gets the origin added.
                    final float rx = number(), ry = number(), angle = number();
                    // Each flag is a single character, so packed forms parse correctly: after 'a5
                    // 5 0', the text '1110 10' gives flags 1 and 1, then the endpoint (10,10).
                    final boolean largeArc = flag(), sweep = flag();
                    final float x = ox + number(), y = oy + number();
                    // arcTo starts from the old current point, so cx and cy are updated only after
                    // the curves are emitted.
                    arcTo(cx, cy, x, y, rx, ry, angle, largeArc, sweep);
                    cx = x;
                    cy = y;
                    break;
                }
                case 'Z': {
                    // After a close, the current point returns to the subpath start, so a
                    // following relative command is offset from there.
                    out.close();
                    cx = sx;
                    cy = sy;
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown path command '" + cmd + "'");
            }
            // Storing the letter lets the next S or T check whether it may reflect; the check
            // accepts either case.
            last = cmd;
        }

        void skipSeparators() {
            while (pos < len) {
                final char c = s.charAt(pos);
                // Only these characters are skipped. A sign or a second dot still ends a number
                // without a separator, because number() stops at the first character it can't
                // extend with.
                if (c == ' ' || c == ',' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
                    pos++;
                } else {
                    break;
                }
            }
        }

        boolean flag() {
            skipSeparators();
            if (pos >= len) throw new IllegalArgumentException("Missing arc flag: " + s);
            final char c = s.charAt(pos++);
            if (c == '0') return false;
            if (c == '1') return true;
            throw new IllegalArgumentException("Bad arc flag '" + c + "'");
        }

        /**
         * Reads an optional sign, then digits with at most one dot, then an optional exponent, and
         * hands the span to Float.parseFloat. A second dot ends the number, so '0.5.5' reads as
         * 0.5 followed by .5.
         */
        float number() {
            skipSeparators();
            final int start = pos;
            if (pos < len && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
            boolean dot = false, digits = false;
            while (pos < len) {
                final char c = s.charAt(pos);
                if (c >= '0' && c <= '9') {
                    digits = true;
                    pos++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    pos++;
                } else {
                    break;
                }
            }
            // The exponent is consumed only if a digit follows its optional sign. Otherwise pos
            // stays at the 'e', and the next number() call fails on it.
            if (digits && pos < len && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                int p = pos + 1;
                if (p < len && (s.charAt(p) == '-' || s.charAt(p) == '+')) p++;
                if (p < len && Character.isDigit(s.charAt(p))) {
                    pos = p;
                    while (pos < len && Character.isDigit(s.charAt(pos))) pos++;
                }
            }
            // A lone sign or dot has no digits and is rejected here, before parseFloat.
            if (!digits) throw new IllegalArgumentException("Expected a number at " + start + ": " + s);
            return Float.parseFloat(s.substring(start, pos));
        }

        /**
         * Endpoint arc (SVG 1.1 F.6.5) turned into cubic curves of at most 90 degrees each.
         */
        void arcTo(float x0, float y0, float x, float y, float rx, float ry, float angle,
                   boolean largeArc, boolean sweep) {
            // Following the endpoint rules, an arc that ends where it starts draws nothing, and a
            // zero radius draws a straight line instead.
            if (x0 == x && y0 == y) return;
            rx = Math.abs(rx);
            ry = Math.abs(ry);
            if (rx == 0 || ry == 0) {
                out.lineTo(x, y);
                return;
            }
            // The steps below rotate the half-chord into the ellipse's frame, enlarge radii that
            // are too small, find the centre, and then find the start angle and the sweep.
            final double phi = Math.toRadians(angle % 360);
            final double cos = Math.cos(phi), sin = Math.sin(phi);
            final double dx2 = (x0 - x) / 2.0, dy2 = (y0 - y) / 2.0;
            final double x1p = cos * dx2 + sin * dy2;
            final double y1p = -sin * dx2 + cos * dy2;
            double rxs = rx * rx, rys = ry * ry;
            // A lambda above 1 means no ellipse with these radii reaches both points; scaling both
            // radii by its square root gives the smallest one that does. Example: endpoints 20
            // apart with radius 5 give |x1p| 10 and lambda 4, so the radii become 10.
            final double lambda = (x1p * x1p) / rxs + (y1p * y1p) / rys;
            double r1 = rx, r2 = ry;
            if (lambda > 1) {
                final double k = Math.sqrt(lambda);
                r1 *= k;
                r2 *= k;
                rxs = r1 * r1;
                rys = r2 * r2;
            }
            double num = rxs * rys - rxs * y1p * y1p - rys * x1p * x1p;
            // After the radii are scaled, rounding can push num slightly below zero. Clamping it
            // avoids a NaN from sqrt and puts the centre on the midpoint of the chord.
            if (num < 0) num = 0;
            double coef = Math.sqrt(num / (rxs * y1p * y1p + rys * x1p * x1p));
            // There are two possible centres; the sign picks one according to whether largeArc and
            // sweep match.
            if (largeArc == sweep) coef = -coef;
            final double cxp = coef * (r1 * y1p / r2);
            final double cyp = coef * -(r2 * x1p / r1);
            final double ccx = cos * cxp - sin * cyp + (x0 + x) / 2.0;
            final double ccy = sin * cxp + cos * cyp + (y0 + y) / 2.0;
            final double theta1 = angle((x1p - cxp) / r1, (y1p - cyp) / r2);
            double dtheta = angle((x1p - cxp) / r1, (y1p - cyp) / r2, (-x1p - cxp) / r1, (-y1p - cyp) / r2);
            // The sweep is forced to match the sweep flag: negative when the flag is false,
            // positive when it is true.
            if (!sweep && dtheta > 0) dtheta -= 2 * Math.PI;
            else if (sweep && dtheta < 0) dtheta += 2 * Math.PI;

            // The sweep is cut into quarter turns, rounded up. The epsilon keeps an exact 90
            // degrees, whose ratio may come out just above 1, as one segment; 180 degrees gives
            // two segments of 90 degrees.
            final int segments = (int) Math.ceil(Math.abs(dtheta) / (Math.PI / 2) - 1e-7);
            final double delta = dtheta / Math.max(1, segments);
            // 4/3·tan(δ/4) is the control-arm length that fits one cubic to a circular arc of
            // angle δ; for 90 degrees it is about 0.5523.
            final double t = 4.0 / 3.0 * Math.tan(delta / 4);
            double th = theta1;
            for (int i = 0; i < Math.max(1, segments); i++) {
                final double cos1 = Math.cos(th), sin1 = Math.sin(th);
                final double th2 = th + delta;
                final double cos2 = Math.cos(th2), sin2 = Math.sin(th2);
                // Control points are first computed on the unit circle. They are then scaled by r1
                // and r2, rotated by phi, and moved to the centre.
                final double ex1 = cos1 - t * sin1, ey1 = sin1 + t * cos1;
                final double ex2 = cos2 + t * sin2, ey2 = sin2 - t * cos2;
                // The last segment ends exactly at the requested endpoint rather than the computed
                // one, so rounding cannot leave a gap before the next command.
                out.cubicTo(
                        (float) (ccx + r1 * cos * ex1 - r2 * sin * ey1), (float) (ccy + r1 * sin * ex1 + r2 * cos * ey1),
                        (float) (ccx + r1 * cos * ex2 - r2 * sin * ey2), (float) (ccy + r1 * sin * ex2 + r2 * cos * ey2),
                        i == segments - 1 ? x : (float) (ccx + r1 * cos * cos2 - r2 * sin * sin2),
                        i == segments - 1 ? y : (float) (ccy + r1 * sin * cos2 + r2 * cos * sin2));
                th = th2;
            }
        }

        static double angle(double ux, double uy) {
            return Math.atan2(uy, ux);
        }

        static double angle(double ux, double uy, double vx, double vy) {
            // Gives the signed angle from u to v as atan2 of their cross and dot products, in the
            // range -π to π.
            return Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
        }
    }
}
