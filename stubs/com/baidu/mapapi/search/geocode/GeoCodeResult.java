// Stand-in for Baidu's map-search SDK (GeoCodeResult): hands on to Android's Geocoder;
// not the real SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of a forward geocode; never produced by the stand-in. */
public class GeoCodeResult extends SearchResult {
}
