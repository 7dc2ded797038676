// Stand-in for the Tencent XG push SDK's XGPushRegisterResult value class (MessageReceiver uses no members).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
