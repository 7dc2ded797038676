/*
 * A stateless RxJava Predicate singleton that passes only export targets whose finished flag is
 * set, for use in filter operators.
 */
package app.export;

import io.reactivex.functions.Predicate;

public final class FinishedPredicate implements Predicate<WatermarkExporter.ExportTarget> {
    public static final FinishedPredicate INSTANCE = new FinishedPredicate();

    @Override
    public final boolean test(WatermarkExporter.ExportTarget exportTarget) {
        return exportTarget.finished;
    }

    private FinishedPredicate() {}
}
