// Stand-in for the Weibo SDK's share message (the served SDK loads a native library that doesn't run on the JVM).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public MediaObject mediaObject;
}
