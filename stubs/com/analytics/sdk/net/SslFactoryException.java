// Stand-in for the analytics SDK's SslFactoryException: no SSL socket factory is available.
package com.analytics.sdk.net;

public class SslFactoryException extends Exception {

    public SslFactoryException(String message) {
        super(message);
    }
}
