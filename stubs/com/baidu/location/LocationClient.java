// Stand-in for the Baidu location SDK: reports the position Android's LocationManager last had
// (GPS and/or network, the newer fix), with the address from android.location.Geocoder when one
// is found. Coordinates are given as LocationManager has them. Results are posted to the main
// looper, as the SDK calls back asynchronously.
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
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** Reports the current position to the listeners registered when it is delivered. */
    public void requestLocation() {
        handler.post(new Runnable() {
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate(option.isNeedAddress);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** The last position there is, without address; null with no fix. */
    public BDLocation getLastKnownLocation() {
        BDLocation location = locate(false);
        return location.getLocType() == BDLocation.TypeNone ? null : location;
    }

    private BDLocation locate(boolean withAddress) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = null;
        Location network = null;
        try {
            if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving) {
                gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
                network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix.
        }
        if (gps == null && network == null) {
            return new BDLocation(BDLocation.TypeNone, null, null);
        }
        boolean useGps = gps != null && (network == null || gps.getTime() >= network.getTime());
        Location location = useGps ? gps : network;
        Address address = null;
        if (withAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (Exception e) {
                // No address service: the position comes without address.
            }
        }
        return new BDLocation(useGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                location, address);
    }
}
