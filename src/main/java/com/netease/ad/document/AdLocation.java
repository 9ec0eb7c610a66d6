/*
 * Asks Android's LocationManager for the best enabled provider meeting strict criteria and
 * registers for its updates. Each fix's latitude and longitude are passed as strings to an
 * optional AdLocationListener. stopReq unregisters the updates.
 */
package com.netease.ad.document;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.netease.ad.tool.AppLog;

public class AdLocation implements LocationListener {
    private LocationManager manager = null;
    AdLocationListener listener = null;
    /**
     * Receives latitude and longitude as decimal strings produced from the fix's double values.
     */
    public interface AdLocationListener{
        public void locationChanged(String la,String lo);

    }

    public AdLocation(Context ctx)
    {
        manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AdLocationListener l)
    {
        listener = l;
    }

    public void reqLocation()
    {
        if (manager != null)
        {
            Criteria c = new Criteria();
            c.setAccuracy(Criteria.ACCURACY_FINE);
            c.setCostAllowed(true);
            c.setPowerRequirement(Criteria.POWER_HIGH);
            c.setSpeedRequired(true);
            c.setAltitudeRequired(true);
            // Passing true limits the choice to enabled providers, so null means none is enabled
            // or none fits the criteria.
            String provider = manager.getBestProvider(c,true);
            if(provider == null) {
                AppLog.w("none bestProvider!");
            }
            else {
                AppLog.d("bestProvider:" + provider);
                // Updates come at most every 6000 ms and after at least 100 m of movement; this
                // overload needs a thread with a Looper, and it throws SecurityException without
                // location permission.
                manager.requestLocationUpdates(provider, 6000, 100, this);

            }
        }

    }

    public void stopReq()
    {
        if (manager != null)
            manager.removeUpdates(this);
    }

    public void onLocationChanged(Location location)
    {
        float acc = location.getAccuracy();
        // String concatenation gives Double.toString output, e.g. "30.25".
        String la = ""+location.getLatitude();
        String lo = ""+location.getLongitude();
        AppLog.d("Accuracy:"+acc + " la:"+la+" lo:"+lo);
        if (listener != null)
            listener.locationChanged(la, lo);
    }

    public void onProviderDisabled(String provider) {
    };
    public void onProviderEnabled(String provider) {
    }
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
