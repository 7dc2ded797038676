/*
 * Shared, stateless RxJava filter that lets through only the export targets marked finished.
 */
package app.ui.handlers;

import app.export.WatermarkExporter;

import io.reactivex.functions.Predicate;

/**
 * Stateless shared predicate that keeps only export targets whose finished flag is set.
 */
public final class FinishedTargetFilter implements Predicate<WatermarkExporter.ExportTarget> {
    public static final FinishedTargetFilter instance = new FinishedTargetFilter();

    @Override
    public final boolean test(WatermarkExporter.ExportTarget target) {
        // The flag is read when the test runs, so a target can fail now and pass later.
        return target.finished;
    }

    private FinishedTargetFilter() {
    }
}
