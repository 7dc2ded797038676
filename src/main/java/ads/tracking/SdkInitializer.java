/*
 * Holds the SDK's start-up state in static fields and finds a device location. locate tries a
 * fresh cached fix first, then checks permissions, then picks the best last-known fix across the
 * providers. When no fix exists, it registers listeners for a limited time and reports why no
 * location came back. Fixes and errors are shared with other code through LocationHolder's static
 * fields.
 */
package ads.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import app.ads.web.ErrorCode;
import app.download.web.SdkOptions;

/**
 * Start-up of the ad SDK code and its location lookup.
 */
public final class SdkInitializer {
    public static Context appContext;
    public static SdkOptions options;
    public static final Map<String, String> extras = new HashMap<>();

    private SdkInitializer() {
    }

    public static void init(Context context, SdkOptions config, Map<String, String> extraParams) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by this static field.
        appContext = context.getApplicationContext();
        options = config;
        if (extraParams != null) {
            // Merges into the existing map: keys from earlier init calls stay, equal keys are
            // overwritten, and a null map changes nothing.
            extras.putAll(extraParams);
        }
    }

    /**
     * The best last-known location of the providers, younger than maxAge ms, as
     * {Location, ErrorCode}; the error is null when a location was found.
     */
    public static Object[] locate(Context context, String[] providers, long maxAge) {
        Location cached = LocationHolder.lastLocation;
        // Cache hit when the fix is at most maxAge old: with maxAge 600000, a fix taken five
        // minutes earlier is returned without asking the system.
        if (cached != null && System.currentTimeMillis() - cached.getTime() <= maxAge) {
            return new Object[]{cached, null};
        }
        // Either fine or coarse permission is enough; LOCATION_DISABLED is returned only when both
        // are missing.
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return new Object[]{null, ErrorCode.LOCATION_DISABLED};
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new Object[]{null, ErrorCode.LOCATION_UNSPECIFIED};
        }
        Location best = null;
        // Starts from the error the listeners last recorded, and each failing provider below
        // overwrites it, so the last failing provider decides the reported error.
        ErrorCode error = LocationHolder.lastError;
        for (String provider : providers) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    error = ErrorCode.LOCATION_PROVIDER_DISABLED;
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                // Only last-known fixes are read, so this call never waits for a new fix;
                // CommonUtils.isBetterLocation chooses between candidates.
                if (location != null && CommonUtils.isBetterLocation(location, best)) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                error = ErrorCode.LOCATION_DISABLED;
            }
        }
        if (best != null) {
            LocationHolder.lastLocation = best;
            return new Object[]{best, null};
        }
        // Listeners are started on every miss so a later call may find a fix; LOCATION_UNSPECIFIED
        // is reported when no more specific error was seen.
        listenForLocation(context, manager, providers, SdkSettings.locationListenTime);
        return new Object[]{null, error == null ? ErrorCode.LOCATION_UNSPECIFIED : error};
    }

    /**
     * With no known location, the providers' listeners collect one for later requests; they are removed again
     * after listenTime ms.
     */
    public static void listenForLocation(Context context, LocationManager manager, String[] providers, long listenTime) {
        for (String provider : providers) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    // A minimum time and distance of zero ask for every update; GPS gets its own
                    // listener, every other provider shares the network one, and callbacks run on
                    // the main thread.
                    manager.requestLocationUpdates(provider, 0L, 0f, LocationManager.GPS_PROVIDER.equals(provider)
                            ? LocationHolder.gpsLocationListener : LocationHolder.networkLocationListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                LocationHolder.lastError = ErrorCode.LOCATION_DISABLED;
            }
        }
        // The remover is posted even when no provider was registered.
        new Handler(Looper.getMainLooper()).postDelayed(new LocationRemover(context, manager), listenTime);
    }
}
