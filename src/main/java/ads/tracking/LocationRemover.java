/*
 * A Runnable that unregisters both shared listeners from the given LocationManager.
 */
package ads.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import app.download.web.log.AdLogger;

public final class LocationRemover implements Runnable {
    public final Context context;
    public final LocationManager locationManager;

    public LocationRemover(final Context context, final LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    @Override
    public void run() {
        // Does nothing unless fine or coarse location permission is granted; either one is enough.
        if (!((ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context,"android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED))) {
            return;
        }

        // Each removal has its own try block, so a SecurityException on the network listener does
        // not stop the GPS listener from being removed.
        try {
            locationManager.removeUpdates(LocationHolder.networkLocationListener);
        } catch (SecurityException e) {
            AdLogger.logError("Failed to removeUpdate networklocationListener: " +
                    "access appears to be disabled.");
        }

        try {
            locationManager.removeUpdates(LocationHolder.gpsLocationListener);
        } catch (SecurityException e) {
            AdLogger.logError("Failed to removeUpdate gpslocationListener: " +
                    "access appears to be disabled.");
        }
    }
}
