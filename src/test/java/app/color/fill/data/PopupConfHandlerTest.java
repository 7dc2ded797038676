/*
 * Opens the main screen against the local sketch server and checks the promotion popup. The popup
 * appears once and its button reads "Open". Clicking the button closes the dialog and opens the
 * served page with ACTION_VIEW, and opening the main screen again on the same day adds no second
 * popup. Background work runs on a TestScheduler, so each open is made deterministic by triggering
 * the queued io actions and then idling the main looper.
 */
package app.color.fill.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.activity.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog.PromotionDialog;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class PopupConfHandlerTest {
    private final TestScheduler io = new TestScheduler();
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Before
    public void setUp() {
        // Every io scheduler request gets the same TestScheduler, so nothing runs until
        // triggerActions is called.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
    }

    @After
    public void tearDown() {
        // Reset so that later tests get the real schedulers back.
        RxJavaPlugins.reset();
    }

    @Test
    public void theMainScreensPromotionShowsOncePerItsDayCountAndItsButtonOpensItsUrl() {
        MainActivity main = open();
        List<PromotionDialog> shown = promotions();
        assertEquals(1, shown.size()); // the stand-in's popup allows one showing a day
        Button button = shown.get(0).findView(R.id.button);
        assertEquals("Open", button.getText().toString());

        button.performClick();
        assertFalse(shown.get(0).isShowing());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(backend.server.url() + "/page/welcome", opened.getDataString());

        open(); // the main screen again, the same day
        // getShownDialogs keeps every dialog shown during this test, so a count still at 1 means
        // the second open showed none.
        assertEquals(1, promotions().size());
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Order matters: the io work must run first, so that whatever it posts to the main thread
        // is queued when the looper idles.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<PromotionDialog> promotions() {
        List<PromotionDialog> found = new ArrayList<>();
        // Only PromotionDialog instances are kept; other dialogs the main screen shows are
        // ignored.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PromotionDialog) found.add((PromotionDialog) dialog);
        }
        return found;
    }
}
