/*
 * Lives only for one WeChat callback. onCreate and onNewIntent pass the intent to the shared API,
 * which calls onReq or onResp, and every path ends in finish. A share result drains the whole
 * queue, so every pending callback gets the same outcome.
 */
package com.color365.sketch.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.data.Callback;
import app.share.WeChatShare;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat reports a share to {@code <applicationId>.wxapi.WXEntryActivity}. The SendMessageToWX
 * result goes to the share callbacks WeChatShare queued for it: success, a user cancel as code 1,
 * anything else as code 0.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WeChatShare.SingletonHolder.instance.api.handleIntent(getIntent(), this)) {
            // An intent the API does not recognise closes the screen at once.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback.
        setIntent(intent);
        if (!WeChatShare.SingletonHolder.instance.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            final WeChatShare weChatShare = WeChatShare.SingletonHolder.instance;
            // Falls back to the numeric code as text when WeChat sends no error string.
            final String message = resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr;
            // Polling until the queue is empty calls and removes each queued callback once, even
            // when several shares were started.
            while (!weChatShare.callbacks.isEmpty()) {
                final Callback callback = weChatShare.callbacks.poll();
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onSuccess();
                } else {
                    // ERR_USER_CANCEL becomes 1, and any other error, such as ERR_AUTH_DENIED,
                    // becomes 0.
                    callback.onError(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 1 : 0, message);
                }
            }
        }
        finish();
    }
}
