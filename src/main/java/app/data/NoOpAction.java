/*
 * Empty Action for callers that need a callback, such as Tips.refreshPayConf.
 */
package app.data;

import io.reactivex.functions.Action;

public final class NoOpAction implements Action {
    public static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {

    }

    @Override
    public void run() {
    }
}
