// Stand-in for the Baidu location SDK's LocationClient (library not served; it needs the device
// and Baidu's map server). start() answers once on the main looper from the host's own services:
// the newest last known fix of the gps, network and passive providers (none: 62), reverse-geocoded
// by android.location.Geocoder to its admin area as the province (no address or error: 63).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener l : listeners) l.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) { this.context = context; }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    /**
     * The option is ignored here, unlike Baidu's client, which applies its settings such as
     * coordinate type, scan span and GPS use.
     */
    public void setLocOption(LocationClientOption option) {}

    public void start() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void stop() { handler.removeCallbacks(answer); }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
            } catch (SecurityException e) { // no location permission: no fix from it
            }
        }
        if (fix == null) return new BDLocation(BDLocation.TypeCriteriaException, null);
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        try {
            List<Address> a = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (a != null && !a.isEmpty()) return new BDLocation(type, a.get(0).getAdminArea());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BDLocation(BDLocation.TypeNetWorkException, null);
    }
}
