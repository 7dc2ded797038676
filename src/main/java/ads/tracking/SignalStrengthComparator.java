/*
 * Orders Wi-Fi scan results by signal level, strongest first; for example, -40 dBm sorts before
 * -70 dBm. The constructor argument is ignored.
 */
package ads.tracking;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public class SignalStrengthComparator implements Comparator<ScanResult> {

	public SignalStrengthComparator(AdRequestBase request) {}

	@Override
	public int compare(ScanResult lhs, ScanResult rhs) {
		// 按信号强度从强到弱排序
		return Integer.compare(rhs.level, lhs.level);
	}
}
