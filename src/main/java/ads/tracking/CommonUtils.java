/*
 * Small static helpers used by the tracking code: null-tolerant string replacement, reading a
 * network interface's hardware address, checking whether a package is installed, bit flag tests, a
 * same-day check, SHA-1 hex hashing and a rule for choosing between two location fixes. Each
 * method works on its arguments alone and keeps no state between calls; the only shared state is
 * the sequence counter.
 */
package ads.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CommonUtils {
    /**
     * Process-wide counter starting at 1, kept atomic so concurrent callers can take values
     * without a lock.
     */
    public static final AtomicLong sequence = new AtomicLong(1);
    public static String replaceIfPresent(String str, String ori, String rep) {
        // Empty or null input yields null rather than an empty string, so callers must handle null
        // even when they pass "".
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str.replace(ori, rep);
    }

    /**
     * get mac address
     *
     * @return mac address
     */
    public static String getMacAddress() {
        // Placeholder returned when no interface or address is found and also when a
        // SocketException is thrown.
        String macAddress = "02:00:00:00:00:00";
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface = null;
        try {
            // Tries eth1 first and falls back to wlan0 only when eth1 does not exist.
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return macAddress;
            }
            byte[] addr = networkInterface.getHardwareAddress();
            // A null or empty address leaves the placeholder in place.
            if (addr != null && addr.length != 0) {
                for (byte b : addr) {
                    // Each byte becomes two uppercase hex digits plus a colon; a negative byte is
                    // formatted as unsigned, so -1 prints FF.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    // Drops the trailing colon, so six bytes give a 17-character string such as
                    // AA:BB:CC:DD:EE:FF.
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * judge if package is installed
     *
     * @param packageName package name
     * @param context     application context
     * @return yes or not
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flag 0 asks for no extra package data; an unknown name throws NameNotFoundException,
            // which maps to false.
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static boolean hasFlag(final int optionsBitField, final int bitFlagMask) {
        // True if any bit of the mask is set in the field, e.g. 0b0110 with mask 0b0100 gives
        // true; a mask of 0 always gives false.
        return (optionsBitField & bitFlagMask) != 0;
    }
    public static boolean isToday(Date date) {
        // Compares against local midnight of the current day in the default calendar, so any time
        // at or after midnight counts, including future dates; a null date throws
        // NullPointerException.
        long time = date.getTime();
        Date nowDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return time >= calendar.getTime().getTime();
    }
    public static String sha1Hex(String source) {
        StringBuilder hexDigest = new StringBuilder();
        try {
            // Hashes the UTF-8 bytes of the source; any failure, including a null source, returns
            // an empty string instead of throwing.
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            byte[] bytes = source.getBytes("UTF-8");
            digester.update(bytes, 0, bytes.length);
            byte[] digest = digester.digest();
            for (byte digestByte : digest) {
                hexDigest.append(String.format("%02X", digestByte));
            }
            // Uppercase hex from the loop is lowercased here, giving 40 lowercase characters for
            // the 20-byte digest.
            return hexDigest.toString().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * decides whether the current location is better than the last one
     *
     * @param currentLocation
     * @param lastLocation
     * @return true if the current location should replace the last one
     */
    public static boolean isBetterLocation(final Location currentLocation,
                                           final Location lastLocation) {
        // A missing previous fix always loses to the new one, even when the new one is also null.
        if (lastLocation == null) {
            return true;
        }
        if (currentLocation == null) {
            return false;
        }
        final long timeDelta = currentLocation.getTime() - lastLocation.getTime();
        // Fixes more than two minutes apart are decided by time alone: 121 seconds newer wins and
        // 121 seconds older loses; within that window accuracy decides.
        final boolean isSignificantlyNewer = timeDelta > TimeUnit.MINUTES.toMillis(2);
        final boolean isSignificantlyOlder = timeDelta < -TimeUnit.MINUTES.toMillis(2);
        final boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is a radius in meters, so a larger value is worse; the difference is truncated
        // to int, so a 0.5 m improvement becomes 0 and counts as neither better nor worse.
        final int accuracyDelta = (int) (currentLocation.getAccuracy() - lastLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;


        final String currentLocationProvider = currentLocation.getProvider();
        final String lastLocationProvider = lastLocation.getProvider();
        // Two null providers count as the same provider.
        final boolean isFromSameProvider = currentLocationProvider == null ?
                lastLocationProvider == null :
                currentLocationProvider.equals(lastLocationProvider);


        // Rules apply in order: more accurate wins; otherwise newer and not less accurate wins;
        // otherwise newer wins only if it is at most 200 worse and from the same provider, e.g. 30
        // s newer, 150 worse, both from one provider gives true.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }
}
