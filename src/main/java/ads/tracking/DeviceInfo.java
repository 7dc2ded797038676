/*
 * Gathers a snapshot of device, app, carrier, identifier, storage, display and network data in the
 * constructor and exposes it through public fields, shared as a lazily built singleton.
 * getInstance builds the object with double-checked locking on the volatile instance field; later
 * calls test isStale and, once ten seconds have passed since lastRegisterTime, call refresh, which
 * restamps that time and starts a thread running BatteryReceiverRegistrar with this object.
 * getOrientationCode, getNetworkType and getDeviceId query the system on each call instead of
 * reading stored fields. equals, hashCode and toString cover the same fields in the same order.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.util.Arrays;

import app.download.web.log.AdLogger;

public class DeviceInfo {
    /**
     * Application context taken from the caller's context so the long-lived singleton does not
     * hold the caller's own context.
     */
    public final Context mContext;
    public final ConnectivityManager mConnectivityManager;

    public final String mDeviceManufacturer;
    public final String mDeviceModel;
    public final String mDeviceProduct;

    public final String mSdkVersion;
    public final String mAppVersion;

    public final String mOSVersionSdk;
    public final String mOSVersionRelease;
    public final String packageName;

    /**
     * 运营商信息
     */
    public String networkOperator;
    public String isoCountryCode;
    public String networkOperatorName;
    /**
     * the uniq device universal id
     */
    public String udid;
    /**
     * Raw ANDROID_ID, stored unhashed next to udid.
     */
    public String auid;
    /**
     * rom and sdCard are two-element arrays of formatted sizes, total then available; ram is
     * whatever NetworkUtils.getRamInfo returns. All stay null if the storage block fails before
     * reaching them.
     */
    public String[] ram,rom,sdCard;
    public BatteryInfo batteryHelper;
    public SensorHelper sensorHelper;

    /**
     * Milliseconds of the last refresh; volatile so getInstance on any thread sees the latest
     * stamp. The constructor ends by calling refresh, so a fully built instance always has a value
     * here.
     */
    public volatile Long lastRegisterTime;

    public Float density;
    public int densityDpi;
    public int screenWidth;

    public int screenHeight;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object.
     */
    public static volatile DeviceInfo instance;

    public DeviceInfo(Context context) {

        this.mContext = context.getApplicationContext();
        this.mConnectivityManager = (ConnectivityManager) this.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mDeviceManufacturer = Build.MANUFACTURER;
        mDeviceModel = Build.MODEL;
        mDeviceProduct = Build.PRODUCT;

        mOSVersionRelease = android.os.Build.VERSION.RELEASE;
        mOSVersionSdk = Build.VERSION.SDK;
        // Fixed SDK version string rather than one read from the build.
        mSdkVersion = "4.0.1";

        Context appContext = this.mContext;
        String versionName = null;
        try {
            String packageName = appContext.getPackageName();
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            AdLogger.log("Failed to retrieve PackageInfo#versionName.");
        }
        // Stays null when the package lookup throws.
        this.mAppVersion = versionName;


        String appPackageName = null;
        try {
            appPackageName = appContext.getPackageName();
        } catch (Exception e) {
            AdLogger.log("Failed to retrieve PackageInfo#versionName.");
        }
        // Read in its own try so a failure leaves only packageName null, independent of the
        // version lookup.
        this.packageName = appPackageName;

        /**
         * 从TelephonyManager获取网络信息
         */
        TelephonyManager telephonyManager = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        networkOperator = telephonyManager.getNetworkOperator();

        // CDMA phones with a ready SIM report the SIM operator instead of the network operator.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            networkOperator = telephonyManager.getSimOperator();
        }

        isoCountryCode = telephonyManager.getNetworkCountryIso();

        // Only the operator name is guarded against SecurityException; the other telephony reads
        // run unguarded.
        try {
            networkOperatorName = telephonyManager.getNetworkOperatorName();
        } catch (SecurityException ex) {

            // Client isn't allowed to read the network operator name.
            networkOperatorName = null;
        }

        // Prefer the stored advertising id, otherwise fall back to a hash of the Android id
        String advertisingId = null;
        // The advertising id is only read from a private preferences file, and only when
        // AdvertisingHelper reports it enabled; this code does not fetch it.
        if (AdvertisingHelper.isAdvertisingIdEnabled(appContext)) {
            advertisingId = appContext.getSharedPreferences("youdaoSettings", Context.MODE_PRIVATE)
                    .getString("advertisingId", null);
        }
        // udid is prefixed by its source: "ifa:" plus the stored id, or "sha:" plus the SHA-1 hex
        // of ANDROID_ID; a null ANDROID_ID gives just "sha:".
        if (advertisingId != null) {
            udid = "ifa:" + advertisingId;
        } else {
            String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            udid = "sha:" + (androidId == null ? "" : CommonUtils.sha1Hex(androidId));
        }

        auid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // One try covers all storage and helper setup, so an exception in any step leaves that
        // field and every later one in the block null, including batteryHelper and sensorHelper.
        try {
            ram = NetworkUtils.getRamInfo(mContext);
            StatFs romStatFs = new StatFs(Environment.getDataDirectory().getPath());
            long romBlockSize = romStatFs.getBlockSizeLong();
            // Sizes are block count times block size, e.g. 1000 blocks of 4096 bytes give 4096000
            // bytes, then turned into readable text by Formatter.
            rom = new String[]{Formatter.formatFileSize(mContext, romStatFs.getBlockCountLong() * romBlockSize),
                    Formatter.formatFileSize(mContext, romBlockSize * romStatFs.getAvailableBlocksLong())};
            StatFs sdCardStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long sdCardBlockSize = sdCardStatFs.getBlockSizeLong();
            sdCard = new String[]{Formatter.formatFileSize(mContext, sdCardStatFs.getBlockCountLong() * sdCardBlockSize),
                    Formatter.formatFileSize(mContext, sdCardBlockSize * sdCardStatFs.getAvailableBlocksLong())};
            batteryHelper = new BatteryInfo();
            sensorHelper = new SensorHelper(mContext);
        } catch (Exception e) {
            AdLogger.logError();
        }

        // Display metrics come from the caller's context, not the stored application context.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;


        // Only an Activity offers a window manager here, so its real display size, including
        // system bars, is used; other contexts fall back to the metrics' width and height, which
        // may leave decorations out.
        if(context instanceof Activity){
            Point point = new Point();
            ((Activity)context).getWindowManager().getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        // Runs last, after every other field is set, because the thread it starts receives this
        // object.
        refresh();
    }

    /**
     * Called on the other object by equals so both sides must accept each other; a subclass
     * overriding this can refuse equality with the base class.
     */
    public boolean canEqual(final Object other) {
        return other instanceof DeviceInfo;
    }

    /**
     * Maps the orientation, read fresh on each call, to one letter: p portrait, l landscape, s
     * square, u for anything else such as undefined.
     */
    public String getOrientationCode() {
        int code = mContext.getResources().getConfiguration().orientation;
        return code == Configuration.ORIENTATION_PORTRAIT ? "p" :
                (code == Configuration.ORIENTATION_LANDSCAPE ? "l" :
                        (code == Configuration.ORIENTATION_SQUARE ? "s" : "u"));
    }

    public NetworkType getNetworkType() {
        // Starts at -1 so a missing permission or no active network falls through to UNKNOWN in
        // fromCode.
        int networkType = -1;
        int perm = this.mContext
                .checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
            networkType = activeNetwork != null ? activeNetwork.getType() : networkType;
        }
        return NetworkType.fromCode(networkType);
    }

    /**
     * Returns the telephony service's value, which can be null; an empty string comes back when
     * the service is missing or a SecurityException is thrown.
     */
    public String getDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
        }
        return deviceId;
    }

    /**
     * Compares every field null-safely, arrays by content through deepEquals, and context and
     * connectivity manager by their own equals; the canEqual call on the other side keeps the
     * result symmetric when subclasses are involved.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DeviceInfo)) return false;
        final DeviceInfo other = (DeviceInfo) o;
        if (!other.canEqual(this)) return false;
        final Object this$networkOperator = this.networkOperator;
        final Object other$networkOperator = other.networkOperator;
        if (this$networkOperator == null ? other$networkOperator != null : !this$networkOperator.equals(other$networkOperator))
            return false;
        final Object this$isoCountryCode = this.isoCountryCode;
        final Object other$isoCountryCode = other.isoCountryCode;
        if (this$isoCountryCode == null ? other$isoCountryCode != null : !this$isoCountryCode.equals(other$isoCountryCode))
            return false;
        final Object this$networkOperatorName = this.networkOperatorName;
        final Object other$networkOperatorName = other.networkOperatorName;
        if (this$networkOperatorName == null ? other$networkOperatorName != null : !this$networkOperatorName.equals(other$networkOperatorName))
            return false;
        final Object this$udid = this.udid;
        final Object other$udid = other.udid;
        if (this$udid == null ? other$udid != null : !this$udid.equals(other$udid))
            return false;
        final Object this$auid = this.auid;
        final Object other$auid = other.auid;
        if (this$auid == null ? other$auid != null : !this$auid.equals(other$auid))
            return false;
        if (!Arrays.deepEquals(this.ram, other.ram)) return false;
        if (!Arrays.deepEquals(this.rom, other.rom)) return false;
        if (!Arrays.deepEquals(this.sdCard, other.sdCard)) return false;
        final Object this$batteryHelper = this.batteryHelper;
        final Object other$batteryHelper = other.batteryHelper;
        if (this$batteryHelper == null ? other$batteryHelper != null : !this$batteryHelper.equals(other$batteryHelper))
            return false;
        final Object this$sensorHelper = this.sensorHelper;
        final Object other$sensorHelper = other.sensorHelper;
        if (this$sensorHelper == null ? other$sensorHelper != null : !this$sensorHelper.equals(other$sensorHelper))
            return false;
        final Object this$lastRegistertime = this.lastRegisterTime;
        final Object other$lastRegistertime = other.lastRegisterTime;
        if (this$lastRegistertime == null ? other$lastRegistertime != null : !this$lastRegistertime.equals(other$lastRegistertime))
            return false;
        final Object this$density = this.density;
        final Object other$density = other.density;
        if (this$density == null ? other$density != null : !this$density.equals(other$density))
            return false;
        if (this.densityDpi != other.densityDpi) return false;
        if (this.screenWidth != other.screenWidth) return false;
        if (this.screenHeight != other.screenHeight) return false;
        final Object this$mDeviceManufacturer = this.mDeviceManufacturer;
        final Object other$mDeviceManufacturer = other.mDeviceManufacturer;
        if (this$mDeviceManufacturer == null ? other$mDeviceManufacturer != null : !this$mDeviceManufacturer.equals(other$mDeviceManufacturer))
            return false;
        final Object this$mDeviceModel = this.mDeviceModel;
        final Object other$mDeviceModel = other.mDeviceModel;
        if (this$mDeviceModel == null ? other$mDeviceModel != null : !this$mDeviceModel.equals(other$mDeviceModel))
            return false;
        final Object this$mDeviceProduct = this.mDeviceProduct;
        final Object other$mDeviceProduct = other.mDeviceProduct;
        if (this$mDeviceProduct == null ? other$mDeviceProduct != null : !this$mDeviceProduct.equals(other$mDeviceProduct))
            return false;
        final Object this$mSdkVersion = this.mSdkVersion;
        final Object other$mSdkVersion = other.mSdkVersion;
        if (this$mSdkVersion == null ? other$mSdkVersion != null : !this$mSdkVersion.equals(other$mSdkVersion))
            return false;
        final Object this$mAppVersion = this.mAppVersion;
        final Object other$mAppVersion = other.mAppVersion;
        if (this$mAppVersion == null ? other$mAppVersion != null : !this$mAppVersion.equals(other$mAppVersion))
            return false;
        final Object this$mOSVersionSdk = this.mOSVersionSdk;
        final Object other$mOSVersionSdk = other.mOSVersionSdk;
        if (this$mOSVersionSdk == null ? other$mOSVersionSdk != null : !this$mOSVersionSdk.equals(other$mOSVersionSdk))
            return false;
        final Object this$mOSVersionRelease = this.mOSVersionRelease;
        final Object other$mOSVersionRelease = other.mOSVersionRelease;
        if (this$mOSVersionRelease == null ? other$mOSVersionRelease != null : !this$mOSVersionRelease.equals(other$mOSVersionRelease))
            return false;
        final Object this$mContext = this.mContext;
        final Object other$mContext = other.mContext;
        if (this$mContext == null ? other$mContext != null : !this$mContext.equals(other$mContext))
            return false;
        final Object this$mConnectivityManager = this.mConnectivityManager;
        final Object other$mConnectivityManager = other.mConnectivityManager;
        if (this$mConnectivityManager == null ? other$mConnectivityManager != null : !this$mConnectivityManager.equals(other$mConnectivityManager))
            return false;
        final Object this$packageName = this.packageName;
        final Object other$packageName = other.packageName;
        if (this$packageName == null ? other$packageName != null : !this$packageName.equals(other$packageName))
            return false;
        return true;
    }

    /**
     * Mixes the same fields in the same order as equals, multiplying by 59 and using 43 for null,
     * so equal objects hash alike; e.g. a null networkOperator gives 1 * 59 + 43 = 102 after the
     * first step. Any field added to one of equals or hashCode must be added to both.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $networkOperator = this.networkOperator;
        result = result * PRIME + ($networkOperator == null ? 43 : $networkOperator.hashCode());
        final Object $isoCountryCode = this.isoCountryCode;
        result = result * PRIME + ($isoCountryCode == null ? 43 : $isoCountryCode.hashCode());
        final Object $networkOperatorName = this.networkOperatorName;
        result = result * PRIME + ($networkOperatorName == null ? 43 : $networkOperatorName.hashCode());
        final Object $udid = this.udid;
        result = result * PRIME + ($udid == null ? 43 : $udid.hashCode());
        final Object $auid = this.auid;
        result = result * PRIME + ($auid == null ? 43 : $auid.hashCode());
        result = result * PRIME + Arrays.deepHashCode(this.ram);
        result = result * PRIME + Arrays.deepHashCode(this.rom);
        result = result * PRIME + Arrays.deepHashCode(this.sdCard);
        final Object $batteryHelper = this.batteryHelper;
        result = result * PRIME + ($batteryHelper == null ? 43 : $batteryHelper.hashCode());
        final Object $sensorHelper = this.sensorHelper;
        result = result * PRIME + ($sensorHelper == null ? 43 : $sensorHelper.hashCode());
        final Object $lastRegistertime = this.lastRegisterTime;
        result = result * PRIME + ($lastRegistertime == null ? 43 : $lastRegistertime.hashCode());
        final Object $density = this.density;
        result = result * PRIME + ($density == null ? 43 : $density.hashCode());
        result = result * PRIME + this.densityDpi;
        result = result * PRIME + this.screenWidth;
        result = result * PRIME + this.screenHeight;
        final Object $mDeviceManufacturer = this.mDeviceManufacturer;
        result = result * PRIME + ($mDeviceManufacturer == null ? 43 : $mDeviceManufacturer.hashCode());
        final Object $mDeviceModel = this.mDeviceModel;
        result = result * PRIME + ($mDeviceModel == null ? 43 : $mDeviceModel.hashCode());
        final Object $mDeviceProduct = this.mDeviceProduct;
        result = result * PRIME + ($mDeviceProduct == null ? 43 : $mDeviceProduct.hashCode());
        final Object $mSdkVersion = this.mSdkVersion;
        result = result * PRIME + ($mSdkVersion == null ? 43 : $mSdkVersion.hashCode());
        final Object $mAppVersion = this.mAppVersion;
        result = result * PRIME + ($mAppVersion == null ? 43 : $mAppVersion.hashCode());
        final Object $mOSVersionSdk = this.mOSVersionSdk;
        result = result * PRIME + ($mOSVersionSdk == null ? 43 : $mOSVersionSdk.hashCode());
        final Object $mOSVersionRelease = this.mOSVersionRelease;
        result = result * PRIME + ($mOSVersionRelease == null ? 43 : $mOSVersionRelease.hashCode());
        final Object $mContext = this.mContext;
        result = result * PRIME + ($mContext == null ? 43 : $mContext.hashCode());
        final Object $mConnectivityManager = this.mConnectivityManager;
        result = result * PRIME + ($mConnectivityManager == null ? 43 : $mConnectivityManager.hashCode());
        final Object $packageName = this.packageName;
        result = result * PRIME + ($packageName == null ? 43 : $packageName.hashCode());
        return result;
    }

    public String toString() {
        // Output begins with the label ClientMetadata and lists every field, arrays rendered by
        // deepToString.
        return "ClientMetadata(networkOperator=" + this.networkOperator + ", isoCountryCode=" + this.isoCountryCode + ", networkOperatorName=" + this.networkOperatorName + ", udid=" + this.udid + ", auid=" + this.auid + ", ram=" + Arrays.deepToString(this.ram) + ", rom=" + Arrays.deepToString(this.rom) + ", sdCard=" + Arrays.deepToString(this.sdCard) + ", batteryHelper=" + this.batteryHelper + ", sensorHelper=" + this.sensorHelper + ", lastRegistertime=" + this.lastRegisterTime + ", density=" + this.density + ", densityDpi=" + this.densityDpi + ", screenWidth=" + this.screenWidth + ", screenHeight=" + this.screenHeight + ", mDeviceManufacturer=" + this.mDeviceManufacturer + ", mDeviceModel=" + this.mDeviceModel + ", mDeviceProduct=" + this.mDeviceProduct + ", mSdkVersion=" + this.mSdkVersion + ", mAppVersion=" + this.mAppVersion + ", mOSVersionSdk=" + this.mOSVersionSdk + ", mOSVersionRelease=" + this.mOSVersionRelease + ", mContext=" + this.mContext + ", mConnectivityManager=" + this.mConnectivityManager + ", packageName=" + this.packageName + ")";
    }


    /**
     * The context is used only when the first instance is built; later calls ignore it. A stale
     * instance is refreshed under the class lock with a second isStale check, so concurrent
     * callers start only one refresh per stale period.
     */
    public static DeviceInfo getInstance(Context context){
        if(instance == null){
            synchronized (DeviceInfo.class){
                if(instance == null){
                    instance = new DeviceInfo(context);
                }
            }
        } else if(instance.isStale()){
            synchronized (DeviceInfo.class){
                if(instance.isStale()){
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    public final boolean isStale(){
        // Stale once ten seconds (1000 * 10 ms) have passed: refreshed at time 0, a check at 9999
        // ms is fresh and one at 10000 ms is stale.
        return System.currentTimeMillis() - lastRegisterTime >= 1000 * 10;
    }

    public final void refresh(){
        // The stamp is set before the thread starts, so a concurrent isStale check already sees
        // the instance as fresh.
        lastRegisterTime = System.currentTimeMillis();
        new Thread(new BatteryReceiverRegistrar(this)).start();
    }

    /**
     * Own codes 0 to 3, separate from the ConnectivityManager type constants it is mapped from.
     */
    public enum NetworkType {
        UNKNOWN(0),
        ETHERNET(1),
        WIFI(2),
        MOBILE(3);

        public final int code;

        NetworkType(final int code) {
            this.code = code;
        }

        /**
         * The MMS, SUPL, DUN and HIPRI mobile variants all collapse to MOBILE; -1 and any unlisted
         * type return UNKNOWN.
         */
        public static NetworkType fromCode(final int code) {
            switch (code) {
                case ConnectivityManager.TYPE_MOBILE:
                    return MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    return MOBILE;
                case ConnectivityManager.TYPE_ETHERNET:
                    return ETHERNET;
                default:
                    return UNKNOWN;
            }
        }

        @Override
        public String toString() {
            // Prints the numeric code, so string concatenation yields a digit such as 2 for WIFI
            // rather than the constant's name.
            return Integer.toString(this.code);
        }
    }
}
