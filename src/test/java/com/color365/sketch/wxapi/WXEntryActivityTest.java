/*
 * Checks that a share answer from WeChat, delivered to WXEntryActivity, completes the
 * CallbackResult queued in WeChatShare and finishes the activity. The reply intent comes from the
 * opensdk's MMessageActV2.send, and the test picks it up from Robolectric's record of started
 * activities to launch WXEntryActivity with it.
 */
package com.color365.sketch.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.CallbackResult;
import app.share.WeChatShare;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void weChatsShareAnswerReachesTheWaitingCallback() {
        CallbackResult result = new CallbackResult();
        // The callback is queued before the activity is built because the answer is handled during
        // setup. The empty queue afterwards shows it was taken.
        WeChatShare.SingletonHolder.instance.callbacks.offer(result);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, replyFromWeChat(BaseResp.ErrCode.ERR_OK))
                .setup().get();

        assertEquals("success", result.outcome);
        assertTrue(WeChatShare.SingletonHolder.instance.callbacks.isEmpty());
        assertTrue(activity.isFinishing());
    }

    /**
     * The intent WeChat sends back after a share, through the opensdk's own message channel.
     */
    private Intent replyFromWeChat(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WeChatShare.APP_ID;
        args.bundle = bundle;
        // send must report success. The intent it starts is then read back from the application's
        // shadow instead of being delivered.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }
}
