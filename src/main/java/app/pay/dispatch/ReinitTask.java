/*
 * Logs the init code it was given and restarts the manager's pay context. The code is only logged
 * and does not change what is started.
 */
package app.pay.dispatch;

import app.text.StringUtils;

public class ReinitTask implements Runnable {
    public final PushManager manager;
    public final int initCode;

    public ReinitTask(PushManager manager, int initCode) {
        this.manager = manager;
        this.initCode = initCode;
    }

    public void run() {
        StringBuilder message = StringUtils.newBuilder("checkSdkInit, reinit, initCode = ");
        message.append(initCode);
        Logger.d("UnionManager", message.toString());
        manager.payContext.start();
    }
}
