// Stand-in for the analytics SDK's RawEvent: a recorded event before wrapping.
package com.analytics.sdk.base.event;

public class RawEvent {
}
