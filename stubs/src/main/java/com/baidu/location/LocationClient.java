// Stand-in for the Baidu location SDK (not served): only the members this app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * With no location device here, start() delivers one location on the main thread to the
 * registered listeners. Its address is read from the system property "baidu.location.address"
 * as "province,city,district"; without the property (or when no address is asked for) the
 * address fields are null.
 */
public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            String[] parts = new String[3];
            String value = System.getProperty("baidu.location.address");
            if (mOption.isNeedAddress && value != null) {
                String[] given = value.split(",", 3);
                for (int i = 0; i < given.length; i++) {
                    parts[i] = given[i].trim();
                }
            }
            BDLocation location = new BDLocation(new Address(parts[0], parts[1], parts[2]));
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
    }

    /** A location not yet delivered is dropped. */
    public void stop() {
        mHandler.removeCallbacks(mDeliver);
    }
}
