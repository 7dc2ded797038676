/*
 * Tests WelmeRioUtils: text encrypted with the device key decrypts back to the same text, and RSA
 * output has the length of one hex-encoded block.
 */
package welmerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelmeRioUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceKeyEncryptionRoundTrips() {
        // Both calls get the same Application, so encryption and decryption use the same device
        // key.
        String cipher = WelmeRioUtils.encryptWithDeviceKey("{\"event\":\"open\"}", app);

        // This only proves the output differs from the input; the round trip below proves it can
        // be reversed.
        assertNotEquals("{\"event\":\"open\"}", cipher);
        assertEquals("{\"event\":\"open\"}", WelmeRioUtils.decryptWithDeviceKey(cipher, app));
    }

    /**
     * A 2048-bit key gives a 256-byte block (2048 / 8), and hex uses two characters per byte, so
     * 256 × 2 = 512; a longer input needing two blocks, or a key of another size, would change
     * this length.
     */
    @Test
    public void rsaEncryptsWithTheBuiltInKey() {
        // One block of the 2048-bit key, as hex.
        assertEquals(512, WelmeRioUtils.rsaEncrypt("session").length());
    }
}
