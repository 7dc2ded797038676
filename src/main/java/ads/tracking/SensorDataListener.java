/*
 * Receives sensor readings and stores each on a shared SensorHelper as a JSON string per sensor
 * type, keyed "0", "1" and "2" for the first three values. Accelerometer and magnetic readings
 * also keep their raw value arrays. Once both arrays are present, every new reading of either
 * sensor triggers the helper's computeOrientation. Accuracy changes are only logged.
 */
package ads.tracking;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import org.json.JSONObject;

public class SensorDataListener implements SensorEventListener {
    public final SensorHelper host;

    public SensorDataListener(SensorHelper host){
        this.host = host;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("sensor", "onAccuracyChanged: " + sensor + ", accuracy: " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events without values are dropped, and the last stored reading stays.
        if(event == null || event.values == null)return;
        JSONObject json = new JSONObject();
        try {
            // At most three values are kept; a one-value event gives an object with only key "0".
            if(event.values.length>=1)json.put("0",event.values[0]);
            if(event.values.length>=2)json.put("1",event.values[1]);
            if(event.values.length>=3) json.put("2",event.values[2]);
            String jsonStr = json.toString();
            // Sensor types not listed here store nothing.
            switch (event.sensor.getType()){
                case Sensor.TYPE_ACCELEROMETER:
                    host.accelerometerJson = jsonStr;
                    // The event's array reference is stored as given.
                    host.accelerometerValues = event.values;
                    // Orientation needs both readings, so it is skipped until each sensor has
                    // reported at least once.
                    if(host.accelerometerValues != null && host.magneticValues != null)host.computeOrientation();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    host.magneticJson = jsonStr;
                    host.magneticValues = event.values;
                    if(host.accelerometerValues != null && host.magneticValues != null)host.computeOrientation();
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    host.gyroscopeJson = jsonStr;
                    break;
                case Sensor.TYPE_GRAVITY:
                    host.gravityJson = jsonStr;
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    host.linearAccelerationJson = jsonStr;
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    host.rotationVectorJson = jsonStr;
                    break;
                case Sensor.TYPE_LIGHT:
                    host.lightJson = jsonStr;
                    break;
                case Sensor.TYPE_PROXIMITY:
                    host.proximityJson = jsonStr;
                    break;
                case Sensor.TYPE_PRESSURE:
                    host.pressureJson = jsonStr;
                    break;
                case Sensor.TYPE_RELATIVE_HUMIDITY:
                    host.humidityJson = jsonStr;
                    break;
                case Sensor.TYPE_AMBIENT_TEMPERATURE:
                    host.ambientTemperatureJson = jsonStr;
                    break;
            }
        } catch (Exception ignored) {}
    }
}
