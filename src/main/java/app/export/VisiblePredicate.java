package app.export;

import d.a.d.Predicate;

public final class VisiblePredicate implements Predicate<WatermarkExporter.ExportTarget> {
    public static final VisiblePredicate INSTANCE = new VisiblePredicate();

    @Override
    public final boolean test(WatermarkExporter.ExportTarget exportTarget) {
        return exportTarget.finished;
    }

    private VisiblePredicate() {}
}
