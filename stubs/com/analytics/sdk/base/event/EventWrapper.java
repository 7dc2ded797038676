// Stand-in for the analytics SDK's EventWrapper: an Event around one RawEvent.
package com.analytics.sdk.base.event;

public class EventWrapper implements Event {

    public final RawEvent rawEvent;

    public EventWrapper(RawEvent rawEvent) {
        this.rawEvent = rawEvent;
    }
}
