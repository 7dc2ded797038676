/*
 * Starts one named background HandlerThread when the class loads and exposes a Handler on its
 * looper, so posted work runs in order off the main thread.
 */
package app.pay.dispatch;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerHolder {
    public static HandlerThread workerThread = new HandlerThread("vivounion_worker_thread");
    public static Handler workerHandler;

    static {
        workerThread.start();
        // start() must run first, because getLooper returns null for a thread that was never
        // started.
        workerHandler = new Handler(workerThread.getLooper());
    }
}
