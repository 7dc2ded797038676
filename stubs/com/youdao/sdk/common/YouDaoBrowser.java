// Stand-in for the YouDao SDK's landing-page browser activity (com.youdao.sdk.common.YouDaoBrowser): an empty
// Activity, plus the page-lifecycle interface its browser layout implements.
package com.youdao.sdk.common;

import android.app.Activity;

public class YouDaoBrowser extends Activity {

    /** Page lifecycle passed from the browser activity to its layout. */
    public interface a_2 {
        void onDestroy();

        void onPause();

        void onResume();
    }
}
