/*
 * Singleton SvgParser sink that drops every shape it is given through SvgParser.dropShape and
 * always rejects it.
 */
package app.export;

public final class IgnoreFilter implements SvgParser.Sink {
    public static final IgnoreFilter INSTANCE = new IgnoreFilter();

    private IgnoreFilter() {}

    @Override
    public final boolean accept(Shape shape) {
        SvgParser.dropShape(shape);
        return false;
    }
}
