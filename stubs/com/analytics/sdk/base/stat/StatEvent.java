// Stand-in for the analytics SDK's StatEvent: a stat event whose header takes the request id and
// pulse data from WelmeRioUtils.generateRequestId.
package com.analytics.sdk.base.stat;

import com.analytics.sdk.base.callback.RequestIdCallback;

public class StatEvent implements RequestIdCallback {

    public final Header header = new Header();

    public static class Header {
        public String pulseData;
        public String requestId;
    }
}
