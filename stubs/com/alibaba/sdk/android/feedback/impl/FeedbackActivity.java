// Stand-in for the feedback screen of Alibaba's feedback SDK: a plain page that lists the extra info
// (FeedbackAPI.mExtInfo, e.g. APP_NAME and USER_ID) the feedback would be sent with.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Iterator;

public class FeedbackActivity extends Activity {
    public TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        JSONObject info = FeedbackAPI.mExtInfo;
        if (info != null) {
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                text.append(key).append(": ").append(info.opt(key)).append('\n');
            }
        }
        infoView = new TextView(this);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        infoView.setPadding(pad, pad, pad, pad);
        infoView.setText(text.toString().trim());
        setContentView(infoView);
    }
}
