/*
 * Pairs a value with the uptime, in milliseconds, at which it was wrapped.
 */
package ads.tracking;

import android.os.SystemClock;

public class Timestamped<T> {
	public final T value;
	public long timestamp;

	public Timestamped(T value) {
		this.value = value;
		// Uptime does not count deep sleep. The field is not final, so callers can reset it.
		this.timestamp = SystemClock.uptimeMillis();
	}
}
