/*
 * Process-wide location state. The volatile fields make a value written by a listener on one
 * thread visible to readers on another, and there is one listener instance per field.
 */
package ads.tracking;

import android.location.Location;
import android.location.LocationListener;

import app.ads.web.ErrorCode;

/**
 * The last location the SDK's listeners saw, the last location error, and the two listeners.
 */
public final class LocationHolder {
    public static volatile Location lastLocation;
    public static volatile ErrorCode lastError;
    public static final LocationListener networkLocationListener = new ProviderLocationListener();
    public static final LocationListener gpsLocationListener = new CachedLocationListener();

    private LocationHolder() {
    }
}
