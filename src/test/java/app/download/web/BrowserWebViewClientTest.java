/*
 * Tests how the browser answers a certificate error. Before each test, YouDaoBrowser opens an
 * https URL and its web view client receives an SSL_UNTRUSTED error together with a
 * RecordingHandler, which should raise an alert dialog. Each test presses one dialog button and
 * runs the main looper. It then checks which handler method ran and whether the activity is
 * finishing.
 */
package app.download.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.youdao.sdk.common.YouDaoBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BrowserWebViewClientTest {
    private YouDaoBrowser browser;
    /**
     * JUnit builds a new instance for each test, so both flags start false in every test.
     */
    private final RecordingHandler handler = new RecordingHandler();

    /**
     * Overrides proceed and cancel only to set flags, so the test can see which one the dialog's
     * buttons call.
     */
    static final class RecordingHandler extends SslErrorHandler {
        boolean proceeded;
        boolean cancelled;

        @Override public void proceed() { proceeded = true; }

        @Override public void cancel() { cancelled = true; }
    }

    @Before
    public void certificateWarning() {
        String url = "https://127.0.0.1:1/ad/landing.html";
        browser = Robolectric.buildActivity(YouDaoBrowser.class,
                new Intent(RuntimeEnvironment.getApplication(), YouDaoBrowser.class).putExtra("URL", url)).setup().get();
        TrackingWebView web = BrowserLayout.getWebView(browser.layout);
        // The certificate is dated from the epoch to now, so the error given rests on the
        // SSL_UNTRUSTED type rather than on its dates.
        SslCertificate certificate = new SslCertificate("127.0.0.1", "Stand-in CA", new Date(0), new Date());
        web.getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, url));
    }

    @Test
    public void cancelLeavesThePageAndClosesTheBrowser() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's work may be posted to the main looper, so idle runs it before the handler
        // flags and the finishing state are read.
        shadowOf(getMainLooper()).idle();
        assertTrue(handler.cancelled);
        assertFalse(handler.proceeded);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void continueLoadsThePageAnyway() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(handler.proceeded);
        assertFalse(handler.cancelled);
        // Proceeding keeps the browser open, unlike cancel, which also finishes the activity.
        assertFalse(browser.isFinishing());
    }
}
