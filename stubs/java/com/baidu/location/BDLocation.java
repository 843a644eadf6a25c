/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a fix taken
 * from an android.location.Location (no Baidu coordinate conversion).
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long time;
    private final String provider;

    public BDLocation(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
        this.time = location.getTime();
        this.provider = location.getProvider();
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius
                + ", provider=" + provider + ", time=" + time + "}";
    }
}
