package com.color365.sketch.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.share.WeChatShare;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat reports a payment to {@code <applicationId>.wxapi.WXPayEntryActivity}. The PayResp goes to
 * the pay callbacks WeChatShare queued for it: paid as code 1, anything else as code 0.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WeChatShare.SingletonHolder.instance.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!WeChatShare.SingletonHolder.instance.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            final WeChatShare weChatShare = WeChatShare.SingletonHolder.instance;
            final int code = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
            final String message = resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr;
            while (!weChatShare.payCallbacks.isEmpty()) {
                weChatShare.payCallbacks.poll().onPayResult(code, message);
            }
        }
        finish();
    }
}
