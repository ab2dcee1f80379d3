// Stand-in for Baidu's location SDK (BDLocation): hands on to Android's LocationManager;
// not the real SDK.
package com.baidu.location;

/**
 * One fix, taken from LocationManager's last known GPS location. The stand-in never fills in an
 * address, so {@link #getCity()} always returns null.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Always null: the address option is not set, so no address comes with the fix. */
    public String getCity() {
        return null;
    }
}
