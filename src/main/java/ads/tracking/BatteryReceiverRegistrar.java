/*
 * Registers the host's battery receiver for battery-change broadcasts and then its sensor helper,
 * as a Runnable. Any exception from either step is logged and swallowed, so a failure in the first
 * step also skips the second.
 */
package ads.tracking;

import android.content.IntentFilter;
import android.util.Log;

public class BatteryReceiverRegistrar implements Runnable {

    public final DeviceInfo host;

    public BatteryReceiverRegistrar(DeviceInfo host) {
        this.host = host;
    }

    public void run() {
        try {
            host.mContext.registerReceiver(host.batteryHelper.receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            host.sensorHelper.register(host.mContext);
        } catch (Exception e) {
            Log.i("11111111111111", "222222222222");
        }
    }
}
