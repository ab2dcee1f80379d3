// Stand-in for Baidu's location/map SDK (LatLng): hands on to Android's
// LocationManager/Geocoder; not the real SDK.
package com.baidu.mapapi.model;

/** A latitude/longitude pair in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
