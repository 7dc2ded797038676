package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.data.DeployConfig;
import app.data.Prefs;
import app.data.Tips;
import app.launch.AppBootstrap;
import app.ui.animation.ScaleTipView;
import app.util.DeviceIdentifier;
import server.SketchServer;

@RunWith(RobolectricTestRunner.class)
public class PropStoreDialogTest {
    private final TestScheduler io = new TestScheduler();
    private SketchServer server;
    private String romName;

    @Before
    public void setUp() throws IOException {
        server = SketchServer.start();
        DeviceIdentifier.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        romName = AppBootstrap.romName;
        AppBootstrap.romName = "";
        Server config = new Server();
        config.androidShowPropStoreChannels = Collections.singletonList("all");
        DeployConfig.DeployHolder.instance.applyServer(config, false);
        Tips.TipsHolder.instance.tipItems.clear();
    }

    @After
    public void tearDown() {
        AppBootstrap.romName = romName;
        RxJavaPlugins.reset();
        server.stop();
        DeployConfig.DeployHolder.instance.applyServer(Server.DEFAULT, false);
    }

    @Test
    public void theStoreListsTheServersPacksAndRefreshesTheCountsOnceAnOrderIsPaid() {
        Prefs.PrefsHolder.instance.setHintCount(0);
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.mFloatStore.getVisibility());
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
        store.recyclerView.measure(0, 0);
        store.recyclerView.layout(0, 0, 600, 2000);
        assertEquals(2, store.recyclerView.getChildCount());
        View row = store.recyclerView.getChildAt(0);
        assertEquals("+5", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("¥ 4", ((TextView) row.findViewById(R.id.item_pay)).getText().toString());
        assertEquals("+9", ((TextView) store.recyclerView.getChildAt(1).findViewById(R.id.title)).getText().toString());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        cashier.findViewById(R.id.alipay_pay).performClick();
        PayTask.answerNext("9000"); // the user pays in Alipay
        cashier.findViewById(R.id.confirm).performClick();
        runBackground(); // the order
        runBackground(); // Alipay's answer
        server.markPaid("order-1");
        ShadowChoreographer.setPaused(true); // frames held, so that the "+5" tip is still there to see
        io.advanceTimeBy(2, TimeUnit.SECONDS); // the cashier asks the server: paid
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.isShowing());
        runBackground(); // the store's refresh of the packs and the server's hint count

        assertEquals(SketchServer.START_TIPS, server.tipsOf(DeviceIdentifier.getDeviceId()));
        assertEquals(SketchServer.START_TIPS, activity.mGraphicHint.hintCount.get());
        ScaleTipView tip = find(activity.findViewById(android.R.id.content));
        assertNotNull(tip);
        assertEquals("+5", tip.getText().toString());
    }

    /** Runs the queued background work, then what it posted to the main thread. */
    private void runBackground() {
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ScaleTipView find(View view) {
        if (view instanceof ScaleTipView) return (ScaleTipView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScaleTipView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
