/*
 * Reads an SVG stream, plain or gzip-compressed, with a SAX parser and collects its path elements
 * as Shape objects in a Sketch. parse configures the parser and uses a new instance as its content
 * handler. startDocument makes a fresh Sketch, the svg element sets its bounds, and each g element
 * pushes a Sink chosen by its id onto groupStack, which is popped when that g closes. Each path
 * builds a Shape from its d, id and fill or stroke, then hands it to the innermost group's Sink,
 * which adds it to document.items, merges it into document.path, or drops it. The static helpers
 * turn attribute text into numbers, bounds and a colour string.
 */
package app.export;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

import app.text.StringUtils;

import com.google.common.base.Throwables;
import com.lanvarix.tinter.graphic.Colour;
import com.lanvarix.tinter.ui.widget.drawing.BoundF;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Stack;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class SvgParser extends DefaultHandler {

    /**
     * Receives each Shape built from a path, or null when the path could not be built. It returns
     * true only when the shape was stored.
     */
    interface Sink {
        boolean accept(@Nullable Shape shape);
    }

    abstract static class SvgInputSource {

        /**
         * Gzip is detected only on streams that support mark and reset. Other streams are passed
         * to the parser unchanged.
         */
        public static InputSource wrap(InputStream inputStream) throws IOException {

            if (inputStream == null) throw new IOException("inputStream == null");

            if (inputStream.markSupported()) {
                /*
                 * gzip: 0x1f 0x8b
                 */
                final int SIG_LEN = 2;

                // The mark limit is larger than the two bytes read, so reset is still valid
                // afterwards.
                inputStream.mark(SIG_LEN * 2);

                byte[] sig = new byte[SIG_LEN];
                int sigRead = inputStream.read(sig, 0, SIG_LEN);
                // The two bytes are combined little-endian: 0x1f followed by 0x8b gives 0x8b1f,
                // the value of GZIPInputStream.GZIP_MAGIC. The mask keeps the result to 16 bits
                // after sign extension of the bytes.
                int flag = (0xffff & (sig[0] + ((sig[1] << 8))));
                // Rewinds before any decision, so both the GZIPInputStream and the XML parser see
                // the stream from its first byte.
                inputStream.reset();

                // A stream shorter than two bytes fails the sigRead check and is read as plain
                // text.
                if (sigRead == SIG_LEN && flag == GZIPInputStream.GZIP_MAGIC) {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }

            return new InputSource(inputStream);
        }

    }

    /**
     * Parsing runs synchronously on the calling thread. Every callback of the handler finishes
     * before document is returned.
     */
    @NonNull public static Sketch parse(@Nullable InputStream inputStream) throws IOException {
        if (null == inputStream) {
            return null;
        }
        final long start = System.currentTimeMillis();
        final SvgParser handler = new SvgParser();
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // startElement and endElement switch on localName, which is only set with namespaces on
            factory.setNamespaceAware(true);
            final SAXParser parser = factory.newSAXParser();
            final XMLReader reader = parser.getXMLReader();
            // do not resolve external entities
            try {
                // Each feature is set on its own. If the reader rejects the general-entities
                // feature, the parameter-entities call is skipped as well, because both are inside
                // the same try.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            reader.setContentHandler(handler);
            // wrap throws IOException for a null stream, but the null check above returns before
            // that point.
            reader.parse(SvgInputSource.wrap(inputStream));
        } catch (IOException | SAXException | ParserConfigurationException e) {
            // IOExceptions are rethrown as they are. SAXException and ParserConfigurationException
            // are wrapped in a new IOException, so callers handle one checked type.
            Throwables.propagateIfPossible(e, IOException.class);
            throw new IOException(e);
        }
        StringUtils.newBuilder("SVG parse consumed time ")
                .append(System.currentTimeMillis() - start)
                .append(" ms.")
                .toString();
        Logger.logParseTime();
        // The document is the Sketch created in startDocument and filled by the element callbacks.
        return handler.document;
    }

    /**
     * Holds one Sink per open g element, innermost on top. A path only ever sees the top entry, so
     * an unnamed g nested inside a "block" group drops its paths.
     */
    public Stack<Sink> groupStack = new Stack<>();
    /**
     * Replaced with a new Sketch at each startDocument, so one handler yields one document per
     * parse.
     */
    public Sketch document;

    @Override public void startDocument() throws SAXException {
        this.document = new Sketch();
    }

    @Override public void endDocument() throws SAXException {}

    @Override public void startElement(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        // The id is null when the attribute is absent. Each branch below that uses it accepts
        // null.
        final String id = attrs.getValue("id");
        switch (localName) {
            case "svg":
                // A viewBox wins over width and height. For example, "0 0 800 600" gives bounds
                // (0, 0, 800, 600).
                final String viewBox = attrs.getValue("viewBox");
                if (null != viewBox) {
                    document.bounds.set(parseBounds(viewBox));
                } else {
                    final String width = attrs.getValue("width");
                    final String height = attrs.getValue("height");
                    // For example, width "100px" and height "200px" give "100px 200px", which
                    // parseNumbers reads as 100 and 200, giving bounds (0, 0, 100, 200). If either
                    // attribute is missing, the concatenation contains "null", whose letters are
                    // skipped. Only one number is then found, and the bounds stay empty.
                    final String bounds = width + ' ' + height;
                    document.bounds.set(parseBounds(bounds));
                }
                break;

            case "g":
                // Both storing sinks reject a null shape. The "line" sink merges every accepted
                // path into one pathData and also keeps the shape itself in document.path.shapes.
                Sink newLayer = TextUtils.equals(id, "block") ?
                        (shape) -> (null != (document.items) && (null != shape) && document.items.add(shape)) :
                        TextUtils.equals(id, "line") ?
                                (shape) -> {
                                    if (null != document.path && null != shape) {
                                        document.path.pathData.addPath(shape.path);
                                        if (document.path.shapes.add(shape)) {
                                            return true;
                                        }
                                    }
                                    return false;
                                } :
                                SvgParser::dropShape;
                groupStack.push(newLayer);
                break;

            case "path":
                // Paths outside every g are ignored, because there is no Sink to receive them.
                if (!groupStack.empty()) {
                    Sink top = groupStack.peek();
                    Shape shape = null;
                    final String data = attrs.getValue("d");
                    if (!TextUtils.isEmpty(data)) {
                        // The d string stands in for the name when there is no id, so two id-less
                        // paths with the same data get the same key.
                        final String name = TextUtils.isEmpty(id) ? data : id;
                        try {
                            final PathData path = Shape.parsePath(data);
                            if (null != path) {
                                // The key is the name's hashCode in base 16. For example, "a"
                                // hashes to 97, which gives "61". A negative hash keeps its minus
                                // sign.
                                final String key = Integer.toString(name.hashCode(), 16);
                                // Numbers inside the id are read as bounds: "r10 20 30 40" gives
                                // (10, 20, 40, 60). An id with no numbers, or a null id, gives
                                // empty bounds.
                                final BoundF idBounds = parseBounds(id);
                                final BoundF pathBounds = new BoundF();
                                // Measures the parsed path exactly, with the second argument true,
                                // rather than from its control points.
                                path.getPath().computeBounds(pathBounds, true);
                                shape = new Shape(
                                        key,
                                        path,
                                        pathBounds,
                                        idBounds,
                                        Colour.parse(parseFill(attrs)));
                            }
                        } catch (Throwable t) {
                            // Any failure while building the shape is logged and swallowed, and
                            // the sink receives null.
                            Logger.logError(t);
                        }
                    }
                    // The sink is called for every path inside a group, including paths whose d
                    // was empty or failed to parse. Those arrive as null.
                    top.accept(shape);
                }
                break;

            default:
                break;
        }
    }

    @Override public void endElement(String uri, String localName, String qName)
            throws SAXException {
        boolean closesGroup = false;

        switch (localName) {
            case "g":
                closesGroup = true;
                break;
            default:
                break;
        }

        // A stray closing g on an empty stack is ignored instead of throwing EmptyStackException.
        if (closesGroup && !groupStack.empty()) {
            groupStack.pop();
        }
    }

    /**
     * Four or more numbers are x, y, width and height, and they are turned into edges. Two or
     * three numbers are a size anchored at the origin. Zero or one number leaves the bounds empty.
     * If parsing fails, the bounds are returned as they stood.
     */
    public static BoundF parseBounds(String txt) {
        final BoundF bounds = new BoundF();

        if (TextUtils.isEmpty(txt)) {
            return bounds;
        }

        try {
            final float[] nums = parseNumbers(txt);
            if (nums.length >= 4) {
                bounds.set(nums[0], nums[1], nums[0] + nums[2], nums[1] + nums[3]);
            } else if (nums.length >= 2) {
                bounds.set(0, 0, nums[0], nums[1]);
            }
        } catch (Exception e) {
            e.getMessage();
            Logger.logBoundsError();
        }

        return bounds;
    }

    /**
     * The lookup order is the fill attribute, then the stroke attribute, then the first fill or
     * stroke entry in style, then black. An empty fill attribute is still returned, because only
     * null falls through.
     */
    public static String parseFill(Attributes attrs) {
        final String fill = attrs.getValue("fill");
        if (null != fill) {
            return fill;
        }

        final String stroke = attrs.getValue("stroke");
        if (null != stroke) {
            return stroke;
        }

        final String style;

        if ((style = attrs.getValue("style")) != null) {
            String[] styles = style.split(";");
            for (String entry : styles) {
                String[] items;
                // Keys are trimmed and matched without regard to case. "opacity:1; Fill : #ff0000"
                // returns "#ff0000".
                if ((items = entry.split(":")).length >= 2 &&
                        ("fill".equalsIgnoreCase(items[0].trim()) || "stroke".equalsIgnoreCase(items[0].trim()))) {
                    return items[1].trim();
                }
            }
        }

        return "#000000";
    }

    /**
     * Separators are any characters other than a digit, sign or dot. Each token is scanned by hand
     * so that numbers can run together, as SVG path and viewBox text allows.
     */
    public static float[] parseNumbers(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return new float[0];
        }
        final int len = txt.length();
        // Room for one-character numbers between one-character separators: "1 2 3", of length 5,
        // gets 3 slots. The result is trimmed to the count actually found.
        final float[] nums = new float[(len + 1) / 2];
        // Leading letters or spaces are skipped, so "M10,20" starts at "10".
        int i, count = 0, pos = skipToNumber(txt, 0);
        while (pos < len) {
            try {
                boolean dot = false;
                scan:
                for (i = pos; i < txt.length(); i++) {
                    switch (txt.charAt(i)) {
                        case '-':
                        case '+':
                            // A sign leads a number or its exponent; elsewhere it starts the next
                            // number: "1-2" is 1 and -2.
                            if (i == pos || txt.charAt(i - 1) == 'e' || txt.charAt(i - 1) == 'E') {
                                continue;
                            }
                            break scan;

                        case 'E':
                        case 'e':
                            // No dot may follow an exponent.
                            dot = true;
                            continue;

                        case '.':
                            // A second dot starts the next number: "0.5.25" is 0.5 and .25.
                            if (dot) {
                                break scan;
                            }
                            dot = true;
                            continue;

                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            continue;
                        default:
                            break scan;
                    }
                }
                // Stops if the scan consumed nothing, so the outer loop cannot stall at one
                // position.
                if (pos == i) {
                    break;
                }
                // Some tokens are not numbers, such as a lone "-" or ".". Float.parseFloat then
                // throws, and the numbers found so far are returned: "1 - 2" gives only 1.
                nums[count++] = Float.parseFloat(txt.substring(pos, i));
                // After "1e-5,3" the token "1e-5" is taken, because the sign follows the e. The
                // comma is then skipped, and the next scan starts at "3".
                pos = skipToNumber(txt, i);
            } catch (NumberFormatException e) {
                e.getMessage();
                Logger.logNumberError();
                break;
            }
        }
        // Copies out only the filled slots. Empty input and a first token that fails both yield a
        // zero-length array.
        return Arrays.copyOf(nums, count);
    }

    /**
     * Returns the index of the next sign, dot or digit, or txt.length() when none is left.
     */
    public static int skipToNumber(String txt, int i) {
        for (; i < txt.length(); i++) {
            final char c = txt.charAt(i);
            if ((c == '-') || (c == '+') || (c == '.') || (c >= '0' && c <= '9')) {
                break;
            }
        }
        return i;
    }

    /**
     * The sink for g elements whose id is neither "block" nor "line". It discards every shape it
     * is given.
     */
    public static boolean dropShape(Shape shape) {
        return false;
    }

}
