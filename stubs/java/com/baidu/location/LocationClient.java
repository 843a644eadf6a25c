/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: no Baidu
 * service is reached. After start(), requestLocation() hands the listeners (on the main thread) a
 * BDLocation built from the newest of Android's LocationManager last known locations of the enabled
 * providers, when the location permission is granted and such a location exists.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    /** 0 when a fix was found and will be delivered, 1 otherwise. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        Location last = lastKnownLocation();
        if (last == null) {
            return 1;
        }
        final BDLocation location = new BDLocation(last);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    /** Null when there is none or the location permission is not granted (SecurityException). */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
