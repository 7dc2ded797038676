// Stand-in for the analytics SDK's HttpResult: a response code and body.
package com.analytics.sdk.net;

public class HttpResult {

    public final int code;
    public final String content;

    public HttpResult(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
