/*
 * Copies one battery-changed broadcast into the BatteryInfo it was built for, then unregisters
 * that object's receiver. Each registration therefore yields a single snapshot.
 */
package ads.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    public final BatteryInfo batteryInfo;
    
    public BatteryReceiver(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored and do not unregister the receiver.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Missing extras fall back to 0, to the platform's unknown status and health codes, or
            // to present = true. technology may end up null.
            batteryInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            batteryInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            batteryInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            batteryInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            batteryInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            batteryInfo.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            batteryInfo.present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
            batteryInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Unregistering through the context that delivered the broadcast stops further
            // updates. The exception, raised for example when the receiver is not registered with
            // that context, is ignored.
            try {
                context.unregisterReceiver(batteryInfo.receiver);
            } catch (Exception e) {
                // pass
            }
        }
    }
}
