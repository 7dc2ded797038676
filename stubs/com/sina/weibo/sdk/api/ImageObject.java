// Stand-in for the Weibo SDK's shared image (the served SDK loads a native library that doesn't run on the JVM).
package com.sina.weibo.sdk.api;

public class ImageObject extends MediaObject {
    public String imagePath;
}
