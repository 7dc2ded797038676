// Stand-in for the analytics SDK's SslFactoryHolder: hands out the platform's default SSL socket
// factory.
package com.analytics.sdk.net;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;

public final class SslFactoryHolder {

    public static SocketFactory getSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
