/*
 * The constructor does all the work. It records whether GPS or network location is switched on,
 * then copies the first non-null last known fix from the enabled providers. The getters only
 * return those stored values.
 */
package com.torremex.www.maroufcoffee.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from the enabled location providers, read once when built;
 * 0,0 when there is none or location permission is not granted.
 */
public class GPSTracker {

    private final boolean canGetLocation;
    private double latitude, longitude;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This depends only on the provider switches, so it can be true while the coordinates are
        // still 0,0.
        canGetLocation = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        try {
            // The loop takes the first provider in the manager's list that has a stored fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                }
            }
        } catch (SecurityException e) {
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
