/*
 * Exercises the Http API client against the local SketchServer. It covers a paged list request
 * decoded through a Gson TypeToken, error replies and a stopped server, and a tips counter that
 * both the Tips singleton and the server's per-device record keep. Every request ends in
 * blockingFirst, so the test thread waits for the reply.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.model.material.Template;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicInteger;

import app.data.Tips;
import app.util.DeviceIdentifier;
import server.SketchServer;
import server.SketchServerRule;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Test
    public void listCallPagesTheCategory() {
        // With 25 items in the category, offset 20 and limit 20 return only the last 5, starting
        // with animals-21.
        Data<DataList<Template>> page = Http.apiRequest("ColorFill.getList")
                .addStringParam("category", "Animals")
                .addLongParam("offset", 20)
                .addLongParam("limit", 20)
                .asyncResp(new TypeToken<Data<DataList<Template>>>() {
                })
                .blockingFirst();
        assertEquals(25, page.res.count);
        assertEquals(5, page.res.datas.size());
        assertEquals("animals-21", page.res.datas.get(0).id);
    }

    @Test
    public void failedReplyAndUnreachableHostEndInErrors() {
        // blockingFirst wraps the failure in a RuntimeException, so the cause holds the
        // HttpException and its response.
        try {
            Http.apiRequest("ColorFill.noSuchMethod").asyncResp(new TypeToken<Data<String>>() {
            }).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof HttpRequest.HttpException);
            assertEquals("error", ((HttpRequest.HttpException) e.getCause()).resp.err);
        }
        // Once the server is stopped, the next request cannot connect, and its cause is a
        // ConnectException.
        backend.server.stop();
        try {
            Http.apiRequest("Tips.getTips").asyncResp(new TypeToken<Data<Integer>>() {
            }).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ConnectException);
        }
    }

    @Test
    public void consumingATipLowersTheDevicesCount() throws InterruptedException {
        // The device id is set up first, because the server keeps the tips count per device, as
        // tipsOf reads it.
        DeviceIdentifier.init(RuntimeEnvironment.getApplication());
        // The -1 value marks a callback that has not run yet; the loop waits up to 100 times 50
        // ms, idling the main looper where the result is delivered.
        AtomicInteger result = new AtomicInteger(-1);
        Tips.TipsHolder.instance.consumeTips(result::set);
        for (int i = 0; i < 100 && result.get() < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SketchServer.START_TIPS - 1, result.get());
        assertEquals(result.get(), Tips.TipsHolder.instance.getTipsCount());
        // The server's record for this device holds the same lowered count, so client and server
        // agree after one tip is used.
        assertEquals(result.get(), backend.server.tipsOf(DeviceIdentifier.getDeviceId()));
    }
}
