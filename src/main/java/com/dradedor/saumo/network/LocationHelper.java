/*
 * Supplies the device location as a map with "lat" and "lng" Double values. The value is the fixed
 * fake point, the best fix kept by updateLocation, or the newer last-known fix of the GPS and
 * network providers. updateLocation stores a candidate only when isBetterLocation prefers it to
 * the stored one. locationManager must be assigned before getLocationMap runs with no stored fix,
 * or that call throws NullPointerException.
 */
package com.dradedor.saumo.network;

import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.HashMap;

public class LocationHelper
{

    private static Location lastLocation;
    public static LocationManager locationManager;
    private static boolean useFakeLocation = false;
    public static Double fakeLatitude = 43.658119;
    public static Double fakeLongitude = 1.470373;
    
    public static HashMap getLocationMap()
    {
        HashMap params = new HashMap();
        
        if(useFakeLocation)
        {
            Log.v("SAUMO", "falseLocation : "+fakeLatitude+"-"+fakeLongitude);
            params.put("lat", fakeLatitude);
            params.put("lng", fakeLongitude);
        }
        else
        {
            if(lastLocation!=null)
            {
                params.put("lat", lastLocation.getLatitude());
                params.put("lng", lastLocation.getLongitude());
            }
            else
            {
                // Despite its name, this variable holds the GPS provider.
                String networkLocationProvider = LocationManager.GPS_PROVIDER;
                Location gpsLoc = locationManager.getLastKnownLocation(networkLocationProvider);
                Location netLoc = null;
                if (LocationManager.NETWORK_PROVIDER != null)
                    netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // With no fix at all the map gets 0.0, 0.0. Otherwise GPS wins only if its time is
                // strictly later: GPS at 5000 and network at 4000 gives 1000 > 0, so GPS. A
                // missing GPS fix counts as 0, so the network fix is used. Equal times also go to
                // the network fix.
                if ((gpsLoc == null) && (netLoc == null))
                {
                    params.put("lat", 0.0);
                    params.put("lng", 0.0);
                }
                else if( 0 < (gpsLoc != null ? gpsLoc.getTime() : 0) - (netLoc != null ? netLoc.getTime() : 0))
                {
                    params.put("lat", gpsLoc.getLatitude());
                    params.put("lng", gpsLoc.getLongitude());
                }
                else
                {
                    params.put("lat", netLoc.getLatitude());
                    params.put("lng", netLoc.getLongitude());
                }
            }
        }
        
        return params;
    }
    
    public static void updateLocation(Location loc)
    {
        if(isBetterLocation(loc, lastLocation))
            lastLocation = loc;
    }

    /**
     * With no stored fix any candidate wins. A fix more than a minute newer always wins, and one
     * more than a minute older always loses. Example: 30 s newer with accuracy 250 m against 20 m
     * gives a delta of 230, which is over 200, so it is rejected.
     */
    protected static boolean isBetterLocation( Location location, Location currentBestLocation )
    {
        final int ONE_MINUTE = 1000 * 60 * 1;
        boolean retVal = true;

        if ( currentBestLocation != null )
        {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > ONE_MINUTE;
            boolean isSignificantlyOlder = timeDelta < -ONE_MINUTE;
            boolean isNewer = timeDelta > 0;

            // If it's been more than one minute since the current location, use the new location
            if ( isSignificantlyNewer )
                retVal = true;
            // If the new location is more than one minute older, it is worse
            else if ( isSignificantlyOlder )
                retVal = false;
            // Check whether the new location fix is more or less accurate
            else
            {
                // Accuracy is a radius in metres, so smaller is better. The int cast truncates:
                // 10.7 - 10.2 = 0.5 becomes 0, counting as neither more nor less accurate.
                int accuracyDelta = (int)( location.getAccuracy() - currentBestLocation.getAccuracy() );
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider( location.getProvider(), currentBestLocation.getProvider() );

                // Determine location quality using a combination of timeliness and accuracy
                if ( isMoreAccurate )
                    retVal = true;
                else if ( isNewer && !isLessAccurate )
                    retVal = true;
                else if ( isNewer && !isSignificantlyLessAccurate && isFromSameProvider )
                    retVal = true;
                else
                    retVal = false;
            }
        }
        return retVal;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider( String provider1, String provider2 )
    {
        // Two null providers count as the same provider.
        boolean retVal = true;
        if ( provider1 == null )
            retVal = provider2 == null;
        else
            retVal = provider1.equals( provider2 );
        return retVal;
    }
}
