/*
 * Gets the device's address once per request through a single shared Baidu LocationClient.
 * requestLocation stores the callback and starts the client. The first location received stops the
 * client, passes its address to the stored callback and clears the callback. Only one callback is
 * held at a time.
 */
package com.garviza.steelcarriage.baidu.geo;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取百度定位的辅助类
 */
public class LocationHelper implements BDLocationListener {

    /**
     * Created on the first getInstance call. The context given to later calls is ignored.
     */
    private static LocationHelper sInstance = null;

    private LocationCallback mCallback = null;

    private LocationClient mLocationClient;

    public static LocationHelper getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new LocationHelper(context);
        }
        return sInstance;
    }

    private LocationHelper(Context context) {
        // Uses the application context, so the long-lived singleton does not keep the caller's
        // context.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // Address lookup is switched on because the callback is given bdLocation.getAddress().
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * A new request replaces any waiting callback, so only the latest caller is answered.
     */
    public void requestLocation(LocationCallback callback) {
        mCallback = callback;
        mLocationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stops after the first result, which makes each request a single fix.
        mLocationClient.stop();
        if (mCallback != null) {
            mCallback.onGotLocation(bdLocation.getAddress());
        }
        // Cleared so that a later result cannot reach a caller that has already been answered.
        mCallback = null;
    }

    public interface LocationCallback {
        void onGotLocation(Address address);
    }
}
