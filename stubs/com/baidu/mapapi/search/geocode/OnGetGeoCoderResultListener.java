// Stand-in for Baidu's map-search SDK (OnGetGeoCoderResultListener): hands on to Android's Geocoder;
// not the real SDK.
package com.baidu.mapapi.search.geocode;

/**
 * Receives {@link GeoCoder} results on the main thread. The stand-in only does reverse
 * geocoding, so {@link #onGetGeoCodeResult(GeoCodeResult)} is never called by it.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
