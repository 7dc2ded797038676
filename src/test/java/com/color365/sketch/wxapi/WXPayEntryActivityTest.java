/*
 * Follows a WeChat payment from the cashier to the end. A cashier is opened for a tips item and
 * its first confirm is run. A WeChatPayCallback is then queued by hand, the backend marks the
 * order paid, and an answer built by weChatPayAnswer is delivered to WXPayEntryActivity. The io
 * scheduler is replaced by a TestScheduler, so background work runs only when the test triggers it
 * or moves its clock. The main looper is drained after each step so results posted back are
 * applied.
 */
package com.color365.sketch.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.launch.AppBootstrap;
import app.share.WeChatShare;
import app.ui.handlers.WeChatPayCallback;
import app.util.DeviceIdentifier;

import com.color365.sketch.R;
import com.lanvarix.tinter.model.pay.WeChatOrder;
import com.lanvarix.tinter.model.store.PropItem;
import com.lanvarix.tinter.ui.activity.CashierActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.SketchServerRule;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private final TestScheduler io = new TestScheduler();
    @Rule public final SketchServerRule backend = new SketchServerRule();
    private String romName;

    @Before
    public void setUp() {
        DeviceIdentifier.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // romName is static and shared by every test, so its value is saved before it is blanked
        // and restored in tearDown.
        romName = AppBootstrap.romName;
        AppBootstrap.romName = "";
    }

    @After
    public void tearDown() {
        AppBootstrap.romName = romName;
        RxJavaPlugins.reset();
    }

    /** A pay result as WeChat delivers it to the app's entry activity. */
    private static Intent weChatPayAnswer(int errCode) {
        final PayResp resp = new PayResp();
        resp.errCode = errCode;
        final Bundle extras = new Bundle();
        resp.toBundle(extras);
        // content appears in the extras and again in the checksum below. The checksum is built
        // from it with the same SDK version and package name as the extras, so a change to one of
        // these values has to be made in both places.
        final String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    @Test
    public void weChatsPaidAnswerPollsTheOrderAndClosesTheCashier() {
        final PropItem item = new PropItem();
        item.type = "Tips::Pack5";
        item.payMoney = 400;
        item.showText = "+5";
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class)
                .putExtra("extra_data", item)
                .putExtra("extra_type", "Tips");
        final CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
        final WeChatShare weChat = WeChatShare.SingletonHolder.instance;

        // WeChat (preselected) isn't installed here: the order ends in pay_fail, nothing is queued.
        cashier.findViewById(R.id.confirm).performClick();
        // triggerActions runs only the work already due on the fake io clock, so the order request
        // runs here but nothing scheduled for later.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cashier.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.payCallbacks.isEmpty());

        // With WeChat present, payWithWeChat queues this callback and WeChat answers through the
        // entry activity.
        final WeChatOrder order = new WeChatOrder();
        order.orderId = "order-1";
        weChat.payCallbacks.offer(new WeChatPayCallback(cashier, order));
        // The order is marked paid before the answer arrives, so the first poll of the server
        // finds it paid.
        backend.server.markPaid("order-1");
        final WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                weChatPayAnswer(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertTrue(entry.isFinishing());
        // Delivering the answer takes the callback off the queue and the entry activity finishes
        // at once. The cashier stays open until the poll answers.
        assertTrue(weChat.payCallbacks.isEmpty());

        // Two seconds of fake io time lets the delayed poll run. The cashier finishes only after
        // its answer is posted to the main thread and the looper is drained.
        io.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
    }
}
