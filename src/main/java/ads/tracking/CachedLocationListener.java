/*
 * Keeps the best location seen so far in the shared LocationHolder, replacing it only when
 * CommonUtils judges a new fix better. It records a provider-disabled error code and ignores
 * status and enable callbacks.
 */
package ads.tracking;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.ads.web.ErrorCode;

public final class CachedLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
        if (CommonUtils.isBetterLocation(location, LocationHolder.lastLocation)) {
            LocationHolder.lastLocation = location;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationHolder.lastError = ErrorCode.LOCATION_PROVIDER_DISABLED;
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override public void onProviderEnabled(String provider) {}
}
