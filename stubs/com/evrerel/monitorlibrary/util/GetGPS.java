/*
 * Stand-in for GetGPS of the OTS client's monitor library, which can't be had here: a small working
 * replacement with only the members this case calls, reading Android's own location service.
 */
package com.evrerel.monitorlibrary.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Locale;

public class GetGPS implements LocationListener {
    private final LocationManager locationManager;
    private volatile Location lastFix;

    public GetGPS(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Listens to the GPS provider; each fix replaces the last one. */
    public void registerGpsListener() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFix = location;
    }

    /** Longitude and latitude of the last fix as "lon/lat", or "--" before any fix. */
    public String getGpsCoordinate() {
        Location fix = lastFix;
        return fix == null ? "--" : String.format(Locale.US, "%.6f/%.6f", fix.getLongitude(), fix.getLatitude());
    }

    /** Speed of the last fix in km/h, or "--" before any fix. */
    public String getGPSSpeedInfo() {
        Location fix = lastFix;
        return fix == null ? "--" : String.format(Locale.US, "%.1f", fix.getSpeed() * 3.6f);
    }
}
