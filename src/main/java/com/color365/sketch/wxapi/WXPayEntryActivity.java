/*
 * Receives WeChat's answer to a payment and passes it on. A pay response becomes a result code and
 * message, which go to every pay callback waiting in WeChatShare's queue. The activity then
 * finishes, whatever the response type.
 */
package com.color365.sketch.wxapi;

import app.share.WeChatShare;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat reports a payment to {@code <applicationId>.wxapi.WXPayEntryActivity}, which takes WeChat's intents as
 * WXEntryActivity does. The PayResp goes to the pay callbacks WeChatShare queued for it: paid as code 1, anything
 * else as code 0.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            final WeChatShare weChatShare = WeChatShare.SingletonHolder.instance;
            final int code = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
            final String message = resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr;
            // Draining the queue means each waiting callback hears this result exactly once, and
            // none is left over for the next payment.
            while (!weChatShare.payCallbacks.isEmpty()) {
                weChatShare.payCallbacks.poll().onPayResult(code, message);
            }
        }
        finish();
    }
}
