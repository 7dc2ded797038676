// Stand-in for the Tencent XG push SDK's XGPushClickedResult value class (MessageReceiver uses no members).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
