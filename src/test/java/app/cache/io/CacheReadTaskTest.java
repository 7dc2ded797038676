/*
 * Round-trips bytes through the cache tasks. A write task stores bytes under a URL key, and a read
 * task hands the key and its bytes, or null, to a callback. The read helper blocks on the task's
 * future and then idles the main looper, where the callback is delivered, before checking what
 * arrived.
 */
package app.cache.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CacheReadTaskTest {

    @Test
    public void writtenKeyReadsBackItsBytes() throws Exception {
        byte[] bytes = "some cached bytes".getBytes("UTF-8");
        // get() blocks until the write is finished, so the read that follows never races it.
        new CacheWriteTask("https://cdn.test/a.png", bytes).execute().get();

        assertArrayEquals(bytes, read("https://cdn.test/a.png"));
    }

    @Test
    public void missingKeyReadsNull() throws Exception {
        assertNull(read("https://cdn.test/never-written.png"));
    }

    private static byte[] read(String key) throws Exception {
        AtomicReference<String> heard = new AtomicReference<>();
        AtomicReference<byte[]> data = new AtomicReference<>();
        new CacheReadTask(key, (k, d) -> {
            heard.set(k);
            data.set(d);
        }).execute().get();
        // Without this idle the callback has not yet run, and both references would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        // The callback echoes the requested key for both hits and misses.
        assertEquals(key, heard.get());
        return data.get();
    }
}
