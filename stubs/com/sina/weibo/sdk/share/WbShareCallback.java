// Stand-in for the Weibo SDK's share result listener (the served SDK loads a native library that doesn't run on the
// JVM).
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
