// Stand-in for Umeng analytics' MobclickAgent (the served com.umeng.umsdk:common does not run under Robolectric: its
// UMConfigure fails bytecode verification). Events are kept in memory, in order, once UMConfigure.init has run;
// events sent before that are dropped, as the SDK drops them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    /** One counted event: its id and its label, null when sent without one. */
    public static final class Event {
        public final String id;
        public final String label;

        Event(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    /** The events counted so far. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (!UMConfigure.getInitStatus()) {
            Log.w("MobclickAgent", "UMConfigure.init has not run; event dropped: " + eventId);
            return;
        }
        events.add(new Event(eventId, label));
    }
}
