/*
 * Follows the store from the paint screen through a paid order. The floating store button shows
 * because the server config enables it, and its first-charge mark appears once the pay
 * configuration is refreshed. The store dialog lists the server's packs, a row click opens the
 * cashier, and a paid order closes the store. That order raises the hint count by the pack's 5 on
 * the server and in the paint screen and shows one "+5" tip. All background work sits on a
 * TestScheduler and runs step by step through runBackground, so each network call and its
 * main-thread result happen at a known point.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.color365.sketch.R;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.ui.activity.CashierActivity;
import com.lanvarix.tinter.ui.activity.PaintActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.DeployConfig;
import app.data.Prefs;
import app.data.Tips;
import app.launch.AppBootstrap;
import app.ui.animation.ScaleTipView;
import app.util.DeviceIdentifier;
import server.SketchServer;
import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class PropStoreDialogTest {
    private final TestScheduler io = new TestScheduler();
    @Rule public final SketchServerRule backend = new SketchServerRule();
    private String romName;

    @Before
    public void setUp() {
        // Initialised first, because the final check reads the server's tips under this device's
        // id.
        DeviceIdentifier.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // The static value is saved and blanked here and restored in tearDown, so other tests see
        // it unchanged.
        romName = AppBootstrap.romName;
        AppBootstrap.romName = "";
        Server config = new Server();
        config.androidShowPropStoreChannels = Collections.singletonList("all");
        DeployConfig.DeployHolder.instance.applyServer(config, false);
        // The Tips singleton outlives a test, so its items are emptied before each one.
        Tips.TipsHolder.instance.tipItems.clear();
    }

    @After
    public void tearDown() {
        AppBootstrap.romName = romName;
        RxJavaPlugins.reset();
        DeployConfig.DeployHolder.instance.applyServer(Server.DEFAULT, false);
    }

    @Test
    public void theStoreListsTheServersPacksAndRefreshesTheCountsOnceAnOrderIsPaid() {
        Prefs.PrefsHolder.instance.setHintCount(0);
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.mFloatStore.getVisibility());
        // The first-charge mark stays hidden until runBackground delivers the refreshed pay
        // configuration.
        assertEquals(View.GONE, activity.mFloatStore.firstChargeView.getVisibility());

        Tips.TipsHolder.instance.refreshPayConf(); // as the main screen does on start
        runBackground();
        assertEquals(View.VISIBLE, activity.mFloatStore.firstChargeView.getVisibility());
        activity.mFloatStore.performClick();
        PropStoreDialog store = (PropStoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(store.isShowing());
        assertEquals(View.VISIBLE, store.headerView.getVisibility());
        assertEquals("1 hints", store.titleView.getText().toString());
        assertEquals("¥ 1", store.payButton.getText().toString());
        // Measured and laid out by hand so the recycler creates its rows; 2000 pixels of height
        // leave room for both of them.
        store.recyclerView.measure(0, 0);
        store.recyclerView.layout(0, 0, 600, 2000);
        assertEquals(2, store.recyclerView.getChildCount());
        View row = store.recyclerView.getChildAt(0);
        assertEquals("+5", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("¥ 4", ((TextView) row.findViewById(R.id.item_pay)).getText().toString());
        assertEquals("+9", ((TextView) store.recyclerView.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Listening starts before the purchase, so the single tip counted comes from this order.
        List<ScaleTipView> tips = tipsShownOn(activity);
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        cashier.findViewById(R.id.alipay_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reply is queued before confirm, so the pay call that confirm triggers receives it.
        PayTask.answerNext("9000"); // the user pays in Alipay
        cashier.findViewById(R.id.confirm).performClick();
        runBackground(); // the order
        runBackground(); // Alipay's answer
        // The order is marked paid only now, after the client-side reply, so the cashier's later
        // status query is what reports it.
        backend.server.markPaid("order-1");
        // Only virtual time moves the delayed status check forward; triggerActions alone would not
        // run it.
        io.advanceTimeBy(2, TimeUnit.SECONDS); // the cashier asks the server: paid
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.isShowing());
        runBackground(); // the store's refresh of the packs and the server's hint count

        // The pack's 5 hints are on the server and in the hint button; the refresh spent none.
        assertEquals(SketchServer.START_TIPS + 5, backend.server.tipsOf(DeviceIdentifier.getDeviceId()));
        assertEquals(SketchServer.START_TIPS + 5, activity.mGraphicHint.hintCount.get());
        assertEquals(1, tips.size());
        assertEquals("+5", tips.get(0).getText().toString());
    }

    /** Runs the queued background work, then what it posted to the main thread. */
    private void runBackground() {
        // io runs first so that its results are posted, then the looper delivers them; two calls
        // in a row also run work that the first pass queued.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "+N" tips laid over the activity from now on (each removes itself after its animation). */
    public static List<ScaleTipView> tipsShownOn(Activity activity) {
        List<ScaleTipView> tips = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Removals are ignored, so the list counts every tip ever shown.
                if (child instanceof ScaleTipView) tips.add((ScaleTipView) child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return tips;
    }
}
