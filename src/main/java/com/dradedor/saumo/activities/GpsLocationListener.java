/*
 * Feeds location fixes into the app's shared location state; only new fixes count, and provider
 * status changes are dropped.
 */
package com.dradedor.saumo.activities;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.dradedor.saumo.network.LocationHelper;

/**
 * Registered by AccueilActivity for GPS and network fixes; each fix goes to LocationHelper, which
 * keeps the better one.
 */
class GpsLocationListener implements LocationListener {
    final AccueilActivity activity;

    GpsLocationListener(AccueilActivity accueilActivity) {
        this.activity = accueilActivity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is passed on unfiltered, whichever provider sent it; choosing between fixes is
        // left entirely to LocationHelper.
        LocationHelper.updateLocation(location);
    }

    /**
     * Status, enable and disable events carry no fix, so nothing is done with them.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
