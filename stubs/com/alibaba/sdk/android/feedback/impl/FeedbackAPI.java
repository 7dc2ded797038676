// Stand-in for Alibaba's feedback SDK entry point (not served by any registry here): start-up keeps the application
// and the extra info that the feedback screen shows.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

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
        throw new UnsupportedOperationException("[settings]");
    }
}
