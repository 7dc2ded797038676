/*
 * Checks that DeviceIdentifier.init gives back the same id across simulated restarts. This holds
 * both on its own and when the two preference files are cleared while external storage is mounted.
 * restart nulls both static fields, so the next init starts with nothing in memory. tearDown calls
 * it too, so no id carries into the next test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        restart();
    }

    @Test
    public void sameIdOnTheNextStart() {
        DeviceIdentifier.init(app);
        String id = DeviceIdentifier.getDeviceId();
        assertNotNull(id);

        restart();
        DeviceIdentifier.init(app);

        assertEquals(id, DeviceIdentifier.getDeviceId());
    }

    @Test
    public void fileOnExternalStorageKeepsTheIdWhenPrefsAreCleared() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceIdentifier.init(app);
        String id = DeviceIdentifier.getDeviceId();

        restart();
        // Both preference files are cleared after the restart, so the same id can only come from
        // somewhere outside them.
        app.getSharedPreferences("com.color365.sketch.devices", 0).edit().clear().commit();
        app.getSharedPreferences("utdid", 0).edit().clear().commit();
        DeviceIdentifier.init(app);

        assertEquals(id, DeviceIdentifier.getDeviceId());
    }

    /** What a new process starts with. */
    private static void restart() {
        DeviceIdentifier.deviceId = null;
        DeviceIdentifier.cachedId = null;
    }
}
