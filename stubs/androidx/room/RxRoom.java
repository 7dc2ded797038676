// Stand-in for Room's RxJava 2 module (androidx.room:room-rxjava2), which no registry here serves: the one call the
// DAO makes, a Flowable that runs a query again each time one of its tables changes.
package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

public final class RxRoom {
    private static final Object NOTHING = new Object();

    private RxRoom() {
    }

    /** Emits the query's result at once and after every change to the tables, on the database's query executor. */
    @NonNull
    public static <T> Flowable<T> createFlowable(@NonNull RoomDatabase database, @NonNull String[] tableNames,
                                                 @NonNull Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(database.getQueryExecutor());
        Maybe<T> maybe = Maybe.fromCallable(callable);
        return changes(database, tableNames)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(o -> maybe);
    }

    private static Flowable<Object> changes(RoomDatabase database, String[] tableNames) {
        return Flowable.create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    if (!emitter.isCancelled()) emitter.onNext(NOTHING);
                }
            };
            if (!emitter.isCancelled()) {
                database.getInvalidationTracker().addObserver(observer);
                emitter.setDisposable(Disposables.fromAction(
                        () -> database.getInvalidationTracker().removeObserver(observer)));
            }
            if (!emitter.isCancelled()) emitter.onNext(NOTHING);
        }, BackpressureStrategy.LATEST);
    }
}
