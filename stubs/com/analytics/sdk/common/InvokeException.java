// Stand-in for the analytics SDK's InvokeException: bad arguments to a reflective static call.
package com.analytics.sdk.common;

public class InvokeException extends Exception {

    public InvokeException(String message) {
        super(message);
    }
}
