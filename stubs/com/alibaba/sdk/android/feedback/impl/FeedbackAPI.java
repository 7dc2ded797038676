// Stand-in for Alibaba's feedback SDK entry point (not served by any registry here): start-up keeps the application
// and the extra info; openFeedbackActivity opens the stand-in's own feedback screen, which shows that extra info.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public final class FeedbackAPI {
    /** Extra info sent with each feedback: the app name and the user id. */
    public static JSONObject mExtInfo;
    static Application application;

    private FeedbackAPI() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** Opens the feedback screen; a null context means the application. */
    public static void openFeedbackActivity(Context context, Object callback) {
        Context from = context != null ? context : application;
        Intent intent = new Intent(from, FeedbackActivity.class);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
