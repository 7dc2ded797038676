// Stand-in for the YouDao SDK's video player activity (com.youdao.sdk.video.YouDaoVideoActivity): an Activity
// that closes at once.
package com.youdao.sdk.video;

import android.app.Activity;
import android.os.Bundle;

public class YouDaoVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
