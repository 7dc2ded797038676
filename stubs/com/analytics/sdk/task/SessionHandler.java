// Stand-in for the analytics SDK's SessionHandler: runs submitted tasks one at a time on a
// background thread.
package com.analytics.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SessionHandler {

    public static final SessionHandler instance = new SessionHandler();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SessionHandler");
        t.setDaemon(true);
        return t;
    });

    public void submit(Task task) {
        executor.execute(task);
    }
}
