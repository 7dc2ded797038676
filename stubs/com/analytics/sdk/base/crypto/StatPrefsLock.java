// Stand-in for the analytics SDK's StatPrefsLock: only its class object is used, as the monitor for
// the stat/cached prefs files.
package com.analytics.sdk.base.crypto;

public final class StatPrefsLock {
}
