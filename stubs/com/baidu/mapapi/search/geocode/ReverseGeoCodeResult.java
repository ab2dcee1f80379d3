// Stand-in for Baidu's map-search SDK (ReverseGeoCodeResult): hands on to Android's Geocoder;
// not the real SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of a reverse geocode: {@link SearchResult.ERRORNO#NO_ERROR} with an address, or
 * {@link SearchResult.ERRORNO#RESULT_NOT_FOUND} with no address
 * ({@link #getAddressDetail()} then returns null).
 */
public class ReverseGeoCodeResult extends SearchResult {

    /** Address parts taken from the first android.location.Address found. */
    public static class AddressComponent {
        /** Address#getAdminArea(). */
        public String province;
        /** Address#getLocality(). */
        public String city;
        /** Address#getSubLocality(). */
        public String district;
        /** Address#getThoroughfare(). */
        public String street;
    }

    /**
     * The SDK result also has getAddress() and getLocation(); this stub has neither.
     */
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
        this.error = addressDetail != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
