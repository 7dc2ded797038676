// Stand-in for the analytics SDK's RequestIdCallback: the target that receives a generated request
// id (WelmeRioUtils.generateRequestId casts it to StatEvent).
package com.analytics.sdk.base.callback;

public interface RequestIdCallback {
}
