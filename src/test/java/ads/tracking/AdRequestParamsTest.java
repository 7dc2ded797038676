/*
 * Builds one ad request on a device whose battery and accelerometer are faked, and checks the
 * query string the rule's server records. DeviceInfo is a singleton: it is cleared first, so a
 * fresh instance registers against this test's sensor and battery. The test waits for each value
 * to reach DeviceInfo before sending. Otherwise the request could be built from values that
 * haven't arrived yet.
 */
package ads.tracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import com.youdao.sdk.common.AdServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import app.ads.web.AdRequestHandler;
import app.ads.web.AppInfo;
import app.ads.web.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class AdRequestParamsTest {
    @Rule public final AdServerRule network = new AdServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDevice() {
        // Without this, an instance left from an earlier test would keep its old receivers and
        // readings.
        DeviceInfo.instance = null;
    }

    @Test
    public void adRequestCarriesTheDeviceBatteryAndSensorValues() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must be added before DeviceInfo is created, or there is no accelerometer for
        // it to find.
        shadowOf(sensors).addSensor(accelerometer);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100);
        DeviceInfo device = DeviceInfo.getInstance(context);
        // A plain broadcast reaches only receivers already registered. Sending before DeviceInfo
        // registers its battery receiver would lose the values.
        AdServerRule.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(battery).isEmpty());
        context.sendBroadcast(battery);
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{0.5f, 9.5f, 1.5f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        // Delivery to the receiver may lag behind the broadcast, so the test waits for level 42
        // before building the request.
        AdServerRule.await(() -> device.batteryHelper.level == 42);

        new AdRequestHandler(context, "YOUR_YDZX_BANNER_ID", new AdRequestHandler.ResponseListener() {
            @Override public void onResponse(AppInfo info) {}
            @Override public void onEvent(ErrorCode errorCode) {}
        }).makeRequest(null);

        // Returns the recorded request whose path starts with the given prefix, including its
        // query string.
        String request = network.request("/gorgon/request.s");
        assertTrue(request, request.contains("id=YOUR_YDZX_BANNER_ID"));
        // The device name is manufacturer, model and product joined by commas, then URL-encoded.
        assertTrue(request, request.contains("dn=" + Uri.encode(Build.MANUFACTURER + "," + Build.MODEL + "," + Build.PRODUCT)));
        assertTrue(request, request.contains("sc_w=" + context.getResources().getDisplayMetrics().widthPixels));
        // The three axis values are sent as a JSON object keyed by axis index: 0.5, 9.5 and 1.5
        // appear under "0", "1" and "2".
        assertTrue(request, request.contains("sen_acc=" + Uri.encode("{\"0\":0.5,\"1\":9.5,\"2\":1.5}")));
        assertTrue(request, request.contains("bat_lev=42&bat_sca=100"));
        // The ampersands on both sides make this match the whole osv parameter only. osvs, checked
        // next, has an s where this expects the equals sign.
        assertTrue(request, request.contains("&osv=" + Uri.encode(Build.VERSION.RELEASE) + "&"));
        assertTrue(request, request.contains("osvs=" + Build.VERSION.SDK_INT));
        assertTrue(request, request.contains("&av=1.0"));
    }
}
