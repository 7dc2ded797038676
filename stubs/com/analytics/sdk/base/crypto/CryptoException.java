// Stand-in for the analytics SDK's CryptoException: a failed encryption step.
package com.analytics.sdk.base.crypto;

public class CryptoException extends Exception {

    public CryptoException() {
    }
}
