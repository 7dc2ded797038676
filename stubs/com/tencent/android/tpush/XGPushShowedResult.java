// Stand-in for the Tencent XG push SDK's XGPushShowedResult value class (MessageReceiver uses no members).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
