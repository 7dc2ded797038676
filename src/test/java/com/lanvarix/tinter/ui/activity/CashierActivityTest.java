/*
 * Tests the cashier screen that the prop store opens. It checks which pay methods show for each
 * ROM name, and what an Alipay payment leads to when the server reports the order unpaid or paid,
 * and in the cancelled case. openCashierFromStore loads the pay config, opens PropStoreDialog over
 * a host activity and builds the cashier from the intent its pay button starts. payWithAlipay
 * selects Alipay, sets PayTask's next answer and presses confirm. Background work runs on a
 * TestScheduler, so each runBackground pass runs the work that is due and then what it posted.
 * Advancing the clock drives the polling.
 */
package com.lanvarix.tinter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.Tips;
import app.dialog.PropStoreDialog;
import app.launch.AppBootstrap;
import app.util.DeviceIdentifier;

import com.alipay.sdk.app.PayTask;
import com.color365.sketch.R;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {
    private final TestScheduler io = new TestScheduler();
    @Rule public final SketchServerRule backend = new SketchServerRule();
    private String romName;
    private AppCompatActivity host;
    private PropStoreDialog store;

    @Before
    public void setUp() {
        DeviceIdentifier.init(RuntimeEnvironment.getApplication());
        // Every io scheduler request gets the same TestScheduler, so no background work runs until
        // the test triggers it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        romName = AppBootstrap.romName;
        AppBootstrap.romName = "";
    }

    @After
    public void tearDown() {
        AppBootstrap.romName = romName;
        // Clearing the queued answer keeps one test's Alipay answer from reaching the next.
        PayTask.answerNext(null);
        RxJavaPlugins.reset();
    }

    /** Runs the queued background work, then what it posted to the main thread. */
    private void runBackground() {
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The prop store, opened over an activity, starts the cashier for its header offer. */
    private ActivityController<CashierActivity> openCashierFromStore() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // fetchPayConf's request runs only in the runBackground just below. The store is created
        // after that, so it sees the loaded items.
        Tips.TipsHolder.instance.fetchPayConf(() -> {
        });
        runBackground();
        store = new PropStoreDialog(host);
        store.show();
        store.payButton.performClick();
        final Intent intent = shadowOf(host).getNextStartedActivity();
        // The controller is returned rather than the activity, so a test can take the cashier
        // through pause, stop and destroy.
        return Robolectric.buildActivity(CashierActivity.class, intent).setup();
    }

    private void payWithAlipay(CashierActivity cashier, String alipayAnswer) {
        cashier.findViewById(R.id.alipay_pay).performClick();
        // The method choice is settled on the main thread before the answer is queued and confirm
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        PayTask.answerNext(alipayAnswer);
        cashier.findViewById(R.id.confirm).performClick();
        runBackground(); // the order
        runBackground(); // Alipay's answer
    }

    @Test
    public void opensWithTheItemAndTheChannelsPayMethods() {
        CashierActivity cashier = openCashierFromStore().get();
        assertEquals("\u00a5 1.00", ((TextView) cashier.findViewById(R.id.amount)).getText().toString());
        assertEquals("+1", ((TextView) cashier.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.alipay_pay).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.huawei_pay).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.vivo_pay).getVisibility());
        assertTrue(cashier.mCBWeChat.isChecked());

        // tipItems.get(1) relies on the pay config that openCashierFromStore loaded, so this
        // second cashier only works after that first step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class)
                .putExtra("extra_data", Tips.TipsHolder.instance.tipItems.get(1))
                .putExtra("extra_type", "Tips");
        // Each build after a change of romName reflects the name set just before it, so the three
        // cashiers here show three different method sets.
        AppBootstrap.romName = "vivo";
        cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        assertEquals(View.GONE, cashier.findViewById(R.id.wechat_pay).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.alipay_pay).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.huawei_pay).getVisibility());
        assertTrue(cashier.mCBVivo.isChecked());

        AppBootstrap.romName = "huawei";
        cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.huawei_pay).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.vivo_pay).getVisibility());
        assertTrue(cashier.mCBHuawei.isChecked());
        assertFalse(cashier.mCBWeChat.isChecked());
    }

    @Test
    public void unpaidOrderEndsInPayFailWithoutTheGrant() {
        ActivityController<CashierActivity> controller = openCashierFromStore();
        CashierActivity cashier = controller.get();
        payWithAlipay(cashier, "9000");

        io.advanceTimeBy(8, TimeUnit.SECONDS); // three asks of the server, all unpaid
        shadowOf(Looper.getMainLooper()).idle();
        // With the 9000 answer the cashier polls. After the last unpaid answer it shows pay_fail
        // but stays open, and the store is still shown behind it.
        assertEquals(cashier.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        assertTrue(store.isShowing());

        // Leaving drops the queued grant without running it.
        controller.pause().stop().destroy();
        assertTrue(CashierActivity.callbacks.isEmpty());
        assertTrue(store.isShowing());
    }

    @Test
    public void orderThePaidServerConfirmsRunsTheGrantAndClosesTheCashier() {
        CashierActivity cashier = openCashierFromStore().get();
        payWithAlipay(cashier, "9000");
        backend.server.markPaid("order-1"); // the first order this server made

        // Two seconds reaches the first poll, which already finds the order paid.
        io.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
        assertFalse(store.isShowing()); // the store's grant closes it
        assertTrue(CashierActivity.callbacks.isEmpty());
    }

    @Test
    public void cancelledAlipayStaysSilentAndNeverPolls() {
        CashierActivity cashier = openCashierFromStore().get();
        payWithAlipay(cashier, "6001");
        backend.server.markPaid("order-1"); // had the cashier polled, the grant would run

        // Eight seconds covers every poll the unpaid test needed. The missing toast and the open
        // cashier show that no poll ran at all.
        io.advanceTimeBy(8, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        assertTrue(store.isShowing());
    }
}
