/*
 * Registers one listener for every sensor type in SENSOR_TYPES that the device has, as soon as the
 * helper is constructed, and schedules a Timer task that unregisters SAMPLE_TIME_MS later. The
 * listener, which is given this helper, fills the public JSON fields, and an empty string means no
 * reading arrived. computeOrientation derives one more reading from the stored accelerometer and
 * magnetic arrays.
 */
package ads.tracking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONObject;

import java.util.Timer;

/**
 * Samples the device sensors for a short time after start-up and keeps the last reading of each
 * as a JSON string.
 */
public class SensorHelper {
    public static final long SAMPLE_TIME_MS = 5000L;
    public static final int[] SENSOR_TYPES = {
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY, Sensor.TYPE_PRESSURE,
            Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_AMBIENT_TEMPERATURE};

    public SensorManager sensorManager;
    /**
     * One listener object serves every sensor type registered below.
     */
    public final SensorDataListener sensorListener = new SensorDataListener(this);
    public float[] accelerometerValues;
    public float[] magneticValues;

    public String accelerometerJson = "";
    public String magneticJson = "";
    public String gyroscopeJson = "";
    public String gravityJson = "";
    public String linearAccelerationJson = "";
    public String rotationVectorJson = "";
    public String lightJson = "";
    public String proximityJson = "";
    public String pressureJson = "";
    public String humidityJson = "";
    public String ambientTemperatureJson = "";
    public String orientationJson = "";

    public SensorHelper(Context context) {
        register(context);
    }

    /** Listens to every available sensor, and stops after SAMPLE_TIME_MS. */
    public void register(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service nothing is registered and no stop timer is scheduled.
        if (sensorManager == null) {
            return;
        }
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            // Sensor types the device lacks give null and are skipped.
            if (sensor != null) {
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // java.util.Timer runs the task on its own background thread.
        new Timer().schedule(new SensorUnregisterTask(this), SAMPLE_TIME_MS);
    }

    /** Azimuth, pitch and roll (radians) from the accelerometer and magnetic readings. */
    public void computeOrientation() {
        float[] rotation = new float[9];
        // When no rotation matrix can be computed, orientationJson keeps its previous value.
        if (!SensorManager.getRotationMatrix(rotation, null, accelerometerValues, magneticValues)) {
            return;
        }
        float[] values = new float[3];
        SensorManager.getOrientation(rotation, values);
        // JSONObject.put throws for a NaN or infinite value; the exception is swallowed and
        // orientationJson stays unchanged.
        try {
            JSONObject json = new JSONObject();
            // Keys "0", "1" and "2" hold azimuth, pitch and roll in the order getOrientation
            // returns them.
            json.put("0", values[0]);
            json.put("1", values[1]);
            json.put("2", values[2]);
            orientationJson = json.toString();
        } catch (Exception ignored) {
        }
    }
}
