/*
 * A timer task that, when run, unregisters the helper's sensor listener from its sensor manager,
 * so readings stop arriving.
 */
package ads.tracking;

import java.util.TimerTask;

public class SensorUnregisterTask extends TimerTask {
    public final SensorHelper host;

    public SensorUnregisterTask(SensorHelper host){
        this.host = host;
    }

    @Override
    public void run() {
        host.sensorManager.unregisterListener(host.sensorListener);
    }
}
