/*
 * Builds, persists and hashes a device identity. init looks for a saved property map first in
 * preferences, then in a Base64-encoded JSON file on external storage. If neither holds one, it
 * collects fresh properties with buildDeviceId and saves them to both. getDeviceId returns null
 * until init has set the static map; after that it returns the hex MD5 of the map's string form,
 * computed once and cached. init, getDeviceId and isReady synchronize on the class.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.data.BitmapUtils;
import app.data.Prefs;

import com.ta.utdid2.device.UTDevice;

import app.text.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.UUID;

import okio.ByteString;

public final class DeviceIdentifier {

    public static final String TAG = "d";
    /**
     * Name of the identifier file inside the directory from getExternalIdFile.
     */
    private static final String DEVICE_FILE = "d0263c6cf0769cabc86cfe88226d204b";
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Hash cached by getDeviceId; it is not cleared when init replaces the map.
     */
    public static String cachedId;

    /**
     * Collected device properties; its MD5 hash is the device identifier.
     */
    private static final class DeviceInfoMap extends LinkedHashMap<String, String> {

        public DeviceInfoMap() {
        }

        /**
         * The argument is ignored; buildDeviceId calls this form with null.
         */
        public DeviceInfoMap(UtilsStub stub) {
        }

        @NonNull
        public String getHash() {
            // Joining a single element yields just the map's toString, {key=value, ...};
            // LinkedHashMap keeps insertion order, so the hash depends on the order in which keys
            // were put.
            final String s = TextUtils.join("", new Object[] { super.toString() });
            // The UTF-8 bytes are hashed and returned as 32 lowercase hex characters.
            return ByteString.encodeUtf8(s).md5().hex();
        }
    }

    /**
     * Current property map, which stays null until init assigns it.
     */
    public static DeviceInfoMap deviceId;

    /**
     * Возвращает идентификатор устройства.
     */
    @Nullable
    public static synchronized String getDeviceId() {
        if (!isReady()) {
            return null;
        }

        if (cachedId == null) {
            cachedId = deviceId.getHash();
        }

        return cachedId;
    }

    /**
     * Убеждается, что идентификатор устройства был сгенерирован.
     *
     * @param context - контекст приложения.
     */
    public static synchronized void init(@NonNull Context context) {
        // External storage counts only when it is fully mounted; otherwise the file steps are
        // skipped.
        final boolean hasSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        DeviceInfoMap deviceId = Prefs.PrefsHolder.instance.getObjectIn("com.color365.sketch.devices", "device_id", DeviceInfoMap.class);
        if (deviceId == null && hasSdCard) {
            deviceId = loadDeviceId();
            if (deviceId != null) {
                // A map recovered from the file is copied back into preferences, so later calls
                // find it there without reading the file.
                Prefs.PrefsHolder.instance.putObjectIn("com.color365.sketch.devices", "device_id", deviceId);
            }
        }

        if (deviceId == null) {
            // Fresh properties are built only when neither store had a map; they are then written
            // to preferences and, if storage is mounted, to the file.
            deviceId = buildDeviceId(context);
            Prefs.PrefsHolder.instance.putObjectIn("com.color365.sketch.devices", "device_id", deviceId);
            if (hasSdCard) {
                saveDeviceId(deviceId);
            }
        }

        DeviceIdentifier.deviceId = deviceId;
    }

    /**
     * Возвращает {@link File} с файлом идентификатора устройства.
     */
    public static File getExternalIdFile() {
        final File storage = Environment.getExternalStorageDirectory();
        // A hidden directory under the external storage root is created on demand; a failed mkdirs
        // is only logged, and the file path is still returned.
        final File dir = new File(storage, StringUtils.builder(".leholady").append(File.separatorChar).append("com.color365.sketch")
            .toString());

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "getExternalDeviceIdFile not mkdirs [" + dir + "].");
            }
        }

        return new File(dir, DEVICE_FILE);
    }

    /**
     * Пытается получить MAC-адрес сетевого интерфейса.
     */
    public static String getMacAddress() {
        final StringBuilder address = new StringBuilder();
        try {
            // Tries eth1 first, then wlan0. If neither exists, it has no hardware address, or on
            // SocketException, a fixed address is returned.
            NetworkInterface iface = NetworkInterface.getByName("eth1");
            if (null == iface) {
                iface = NetworkInterface.getByName("wlan0");
            }

            if (null == iface) {
                return "02:00:00:00:00:02";
            }

            byte[] mac = iface.getHardwareAddress();
            if (null == mac) {
                return "02:00:00:00:00:02";
            }
            for (byte aMac : mac) {
                // Each byte becomes two uppercase hex digits and a colon; a negative byte such as
                // -1 still prints as FF, because %X formats a Byte as an unsigned value.
                address.append(String.format("%02X:", aMac));
            }

            if (address.length() > 0) {
                // Dropping the trailing colon gives a form such as AA:BB:CC:DD:EE:FF.
                address.deleteCharAt(address.length() - 1);
            }

            return address.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
    }

    /**
     * Пытается построить псевдоидентификатор устройства.
     */
    public static String buildPseudoId() {
        // The string is "35" followed by seven digits, each the length of a Build field modulo 10;
        // for example, a BRAND of length 7 contributes 7.
        final StringBuilder sb = StringUtils.builder("35")
            .append(Build.BOARD.length() % 10)
            .append(Build.BRAND.length() % 10)
            .append(Build.CPU_ABI.length() % 10)
            .append(Build.DEVICE.length() % 10)
            .append(Build.MANUFACTURER.length() % 10)
            .append(Build.MODEL.length() % 10)
            .append(Build.PRODUCT.length() % 10);

        String serial;
        try {
            // SERIAL is read by reflection and the UUID is returned at once; any failure,
            // including a null value, falls back to the literal text serial.
            serial = Build.class.getField("SERIAL").get(null).toString();
            // The UUID's high and low 64 bits come from the two String hash codes, each an int
            // sign-extended to long.
            return new UUID(sb.toString().hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
        }

        return new UUID(sb.toString().hashCode(), serial.hashCode()).toString();
    }

    /**
     * Возвращает {@code true} если объект идентификатора устройства готов к использованию, либо {@code false} в противном случае.
     */
    public static synchronized boolean isReady() {
        return deviceId != null;
    }

    /**
     * Сохраняет идентификатор устройства на карте памяти.
     */
    public static void saveDeviceId(@NonNull DeviceInfoMap deviceId) {
        final File file = getExternalIdFile();
        // The directory is created again in case getExternalIdFile could not create it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            final String fileContent = BitmapUtils.GsonHolder.INSTANCE.toJson(deviceId);
            if (fileContent != null) {
                // The file holds the map as JSON, encoded as UTF-8 and then as Base64 with the
                // DEFAULT flags, which wrap lines.
                out.write(Base64.encode(fileContent.getBytes(UTF8), Base64.DEFAULT));
            }
        } catch (Throwable t) {
            Log.e(TAG, "setExternalDeviceId", t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) { }
            }
        }
    }

    /**
     * Загружает идентификатор устройства с карты памяти.
     */
    public static @Nullable DeviceInfoMap loadDeviceId() {
        final File file = getExternalIdFile();
        // A missing or zero-length file counts as no saved identity.
        if (!file.exists() || file.length() == 0) {
            return null;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            BitmapUtils.copyStream(in, out);
            // This reverses saveDeviceId: decode the Base64, read the bytes as UTF-8, then parse
            // the JSON.
            final String jsonString = new String(Base64.decode(out.toByteArray(), Base64.DEFAULT), UTF8);
            return BitmapUtils.GsonHolder.INSTANCE.fromJson(jsonString, DeviceInfoMap.class);
        } catch (Throwable t) {
            Log.e(TAG, "getExternalDeviceId", t);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) { }
            }
        }

        return null;
    }

    public static @NonNull DeviceInfoMap buildDeviceId(@NonNull Context context) {
        final DeviceInfoMap deviceInfoMap = new DeviceInfoMap(null);

        // The phone-state permission gates the IMEI and serial lookups; without it the map has
        // neither key.
        final boolean hasReadPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED;

        if (hasReadPhonePermission) {
            // Each property is gathered in its own try block so that one failure does not lose the
            // others.
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final String imei = tm == null ? null : tm.getDeviceId();
                if (imei != null) {
                    deviceInfoMap.put("imei", imei);
                }
            } catch (Throwable t) {
                Log.e(TAG, "buildDeviceId", t);
            }

            try {
                final String serial;
                // From API 26 onward the serial comes from Build.getSerial; earlier releases use
                // the static field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }

                if (serial != null) {
                    deviceInfoMap.put("serial_number", serial);
                }
            } catch (Throwable t) {
                Log.e(TAG, "buildDeviceId", t);
            }
        }

        try {
            // getMacAddress falls back to a fixed address instead of returning null, so the mac
            // key is always present unless it throws.
            final String mac = getMacAddress();
            if (mac != null) {
                deviceInfoMap.put("mac", mac);
            }
        } catch (Throwable t) {
            Log.e(TAG, "buildDeviceId", t);
        }

        try {
            // ANDROID_ID is read through Settings.System using the Secure key name.
            final String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                deviceInfoMap.put("android_id", androidId);
            }
        } catch (Throwable t) {
            Log.e(TAG, "buildDeviceId", t);
        }

        try {
            // Key names are part of the hashed string, so changing any key changes every
            // identifier.
            deviceInfoMap.put("unique_psuedo_id", buildPseudoId());
        } catch (Throwable t) {
            Log.e(TAG, "buildDeviceId", t);
        }

        // The fixed package name and a library-supplied id are always added last, so every map has
        // at least these two keys.
        deviceInfoMap.put("package_name", "com.color365.sketch");
        deviceInfoMap.put("utdid", UTDevice.getUtdid(context));
        return deviceInfoMap;
    }
}
