/*
 * Starts an AsyncTask on the shared parallel pool instead of the default serial executor.
 */
package ads.tracking;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool, so they don't queue behind each other.
 */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        // An AsyncTask can be started only once, and a second call throws.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
