/*
 * Wraps one shared Baidu LocationClient, set up once to use GPS in high-accuracy mode, report
 * bd09ll coordinates and include addresses. Callers add a listener with start and remove it with
 * stop. getLastKnownLocation turns the client's cached fix into an Android Location. showDistance
 * measures from that fix to a [longitude, latitude] list and returns localized text in metres, in
 * kilometres, or an out-of-range message.
 */
package com.lanmevan.doctor.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanmevan.doctor.R;

import java.util.List;

/**
 * 封装定位到SDK。集合百度地图
 */
public class LocationUtil {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile LocationUtil INSTANCE;
    private Context mContext;
    public LocationClient mLocationClient;
    private static final String COORDINATE_BAIDU = "bd09ll";   //百度坐标类型

    private LocationUtil(Context context) {
        // Keeps the application context, so an Activity passed to getInstance is not held by the
        // singleton.
        mContext = context.getApplicationContext();
        mLocationClient = new LocationClient(mContext);
        initLocationClientOption();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static LocationUtil getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LocationUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationUtil(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Runs once from the constructor, so every start call reuses these options.
     */
    private void initLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);    // 打开GPS
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度定位方式
        option.setCoorType(COORDINATE_BAIDU);
        option.setIsNeedAddress(true);   //需要地址

        mLocationClient.setLocOption(option);
    }

    /**
     * Registers before starting so the listener receives the fix that requestLocation asks for
     * right away.
     */
    public void start(BDLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Stops the whole client, not just this listener, so any other registered listener also stops
     * getting updates.
     */
    public void stop(BDLocationListener listener) {
        mLocationClient.unRegisterLocationListener(listener);
        mLocationClient.stop();
    }

    /**
     * 获取上次定位结果
     */
    public Location getLastKnownLocation() {
        // Returns whatever fix the client cached, which may be null before any location has been
        // obtained.
        BDLocation bdLocation = mLocationClient.getLastKnownLocation();
        Location location;

        // The provider name only records the source: GPS fixes become gps, network fixes become
        // network, and every other type becomes passive.
        if (bdLocation != null) {
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                location = new Location(LocationManager.GPS_PROVIDER);
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                location = new Location(LocationManager.NETWORK_PROVIDER);
            } else {
                location = new Location(LocationManager.PASSIVE_PROVIDER);
            }
            location.setLatitude(bdLocation.getLatitude());
            location.setLongitude(bdLocation.getLongitude());
        } else {
            // With no cached fix, latitude and longitude stay 0.0, so showDistance then measures
            // from coordinates 0,0.
            location = new Location(LocationManager.PASSIVE_PROVIDER);
        }

        return location;
    }

    /**
     * The list holds longitude at index 0 and latitude at index 1, as the getDistance call shows;
     * a null list or one with fewer than two items gives the out-of-range text.
     */
    public String showDistance(List<Double> visitLocation) {
        String result = "";

        if (visitLocation != null && visitLocation.size() >= 2) {
            Location location = getLastKnownLocation();

            float distance = getDistance(location.getLatitude(), location.getLongitude(), visitLocation.get(1), visitLocation.get(0));

            // For example, 850.7 m is cut to 850 and shown with the metre format, 12500 m becomes
            // 12.5 km and is formatted as "12.50", and anything from 100000 m up is out of range.
            if (distance < 1000) {
                result = String.format(mContext.getString(R.string.location_metre), (int) distance);
            } else if (distance < 100000) {
                result = String.format(mContext.getString(R.string.location_kilometre),
                        NumberUtils.format(distance / 1000));
            } else {
                LogUtil.i("test", "my location is : Lat(" + location.getLatitude() + ") Lon(" + location.getLongitude() + ")");
                LogUtil.i("test", "doctor location is : Lat(" + visitLocation.get(1) + ") Lon(" + visitLocation.get(0) + ")");
                result = mContext.getString(R.string.location_exceed_scope);
            }
        } else {
            result = mContext.getString(R.string.location_exceed_scope);
        }
        return result;
    }

    private float getDistance(double fromLan, double fromLon, double toLan, double toLon) {
        // distanceBetween writes the distance in metres into element 0; a one-element array gets
        // only the distance and no bearings.
        float[] results = new float[1];
        Location.distanceBetween(
                fromLan,
                fromLon,
                toLan,
                toLon,
                results);
        return results[0];
    }

    /**
     * 输出定位数据的log
     */
    public void showLog(BDLocation location) {
        // Builds one multi-line log entry; GPS fixes add speed, satellites, direction and address,
        // while network fixes add address and operator.
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append("\nerror code : ");
        sb.append(location.getLocType());
        sb.append("\nlatitude : ");
        sb.append(location.getLatitude());
        sb.append("\nlontitude : ");
        sb.append(location.getLongitude());
        sb.append("\nradius : ");
        sb.append(location.getRadius());
        sb.append("\nLocType : ").append(location.getLocType());
        sb.append("\nCityCode : ").append(location.getCityCode());
        sb.append("\nProvinceName : ").append(location.getProvince());
        sb.append("\nCityName : ").append(location.getCity());
        sb.append("\nCityCode : ").append(location.getCityCode());
        sb.append("\nCityDistrict : ").append(location.getDistrict());
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());
            sb.append("\ndirection : ");
            sb.append(location.getDirection());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            //运营商信息
            sb.append("\noperationers : ");
            sb.append(location.getOperators());
        }
        LogUtil.i("test", sb.toString());
    }

}
