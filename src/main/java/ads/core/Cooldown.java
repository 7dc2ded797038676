/*
 * Records a start time on the uptime clock, at construction and on reset, and reports whether a
 * given number of seconds has passed since then.
 */
package ads.core;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public final class Cooldown {

  public long lastTickMillis;

  public Cooldown() {
    lastTickMillis = SystemClock.uptimeMillis();
  }

  public synchronized boolean isExpired(long delaySecond) {
    final long expectation =
      lastTickMillis + TimeUnit.SECONDS.toMillis(delaySecond);
    return expectation <= SystemClock.uptimeMillis();
  }

  public synchronized void reset() {
    lastTickMillis = SystemClock.uptimeMillis();
  }

}
