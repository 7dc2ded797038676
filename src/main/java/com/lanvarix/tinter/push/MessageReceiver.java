/*
 * Push receiver built on the XG push base class. All seven callbacks, covering registration,
 * unregistration, tag set and delete, text messages, and notification shown and clicked, have
 * empty bodies. Push events therefore arrive here and are dropped without side effects. Any
 * handling has to be added inside these overrides.
 */
package com.lanvarix.tinter.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public final class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onDeleteTagResult(final Context context, final int errorCode, final String tagName) {
    }

    @Override
    public void onNotifactionClickedResult(final Context context, final XGPushClickedResult xgPushClickedResult) {
    }

    @Override
    public void onNotifactionShowedResult(final Context context, final XGPushShowedResult xgPushShowedResult) {
    }

    @Override
    public void onRegisterResult(final Context context, final int errorCode, final XGPushRegisterResult xgPushRegisterResult) {
    }

    @Override
    public void onSetTagResult(final Context context, final int errorCode, final String tagName) {
    }

    @Override
    public void onTextMessage(final Context context, final XGPushTextMessage xgPushTextMessage) {
    }

    @Override
    public void onUnregisterResult(final Context context, final int errorCode) {
    }
}
