// Stand-in for the Baidu location SDK (not served here), a device: fixes come from Android's
// LocationManager while started, converted from WGS-84 into the option's coordinate type, with
// city and address from android.location.Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient implements LocationListener {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context, Locale.CHINA);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Fixes here come only from Android's GPS and network providers, and a missing permission
     * merely leaves the client stopped; the Baidu SDK gets its fixes through its own location
     * service instead.
     */
    public void start() {
        if (started) return;
        started = true;
        List<String> providers = locationManager.getProviders(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider) && (option.openGps || !provider.equals(LocationManager.GPS_PROVIDER))) {
                try {
                    locationManager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
                } catch (SecurityException e) {
                    started = false;
                }
            }
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        BDLocation bdLocation = new BDLocation();
        double[] point = convert(location.getLatitude(), location.getLongitude(), option.coorType);
        bdLocation.latitude = point[0];
        bdLocation.longitude = point[1];
        bdLocation.radius = location.getAccuracy();
        // City and address come from Android's Geocoder here, not from Baidu's own address
        // service, and may stay null.
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    bdLocation.city = address.getLocality();
                    bdLocation.addrStr = address.getAddressLine(0);
                }
            } catch (Exception ignored) {
                // No address: the fix is handed on without one.
            }
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    /**
     * WGS-84 to GCJ-02 ("gcj02") and on to BD-09 ("bd09ll"); other types stay WGS-84. Points
     * outside China are not offset.
     */
    static double[] convert(double lat, double lng, String coorType) {
        if (!"gcj02".equals(coorType) && !"bd09ll".equals(coorType)
                || lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        double gcjLat = lat + dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        double gcjLng = lng + dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        if ("gcj02".equals(coorType)) {
            return new double[]{gcjLat, gcjLng};
        }
        double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * Math.PI * 3000.0 / 180.0);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    @Override
    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
