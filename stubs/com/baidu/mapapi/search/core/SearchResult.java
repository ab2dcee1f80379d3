// Stand-in for Baidu's location/map SDK (SearchResult): hands on to Android's
// LocationManager/Geocoder; not the real SDK.
package com.baidu.mapapi.search.core;

/** Base of the search results; {@link #error} tells whether the search found anything. */
public class SearchResult {

    /**
     * Two values only; the SDK's ERRORNO also has others, such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
