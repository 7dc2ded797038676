// Stand-in for the analytics SDK's Event: an event ready to be reported.
package com.analytics.sdk.base.event;

public interface Event {
}
