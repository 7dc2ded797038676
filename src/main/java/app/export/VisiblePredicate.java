package app.export;

import io.reactivex.functions.Predicate;

public final class VisiblePredicate implements Predicate<WatermarkExporter.ExportTarget> {
    public static final VisiblePredicate INSTANCE = new VisiblePredicate();

    @Override
    public final boolean test(WatermarkExporter.ExportTarget exportTarget) {
        return exportTarget.finished;
    }

    private VisiblePredicate() {}
}
