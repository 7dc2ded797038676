// Stand-in for the Weibo SDK's shared media (the served SDK loads a native library that doesn't run on the JVM).
package com.sina.weibo.sdk.api;

public class MediaObject {
    public String title;
    public String actionUrl;
}
