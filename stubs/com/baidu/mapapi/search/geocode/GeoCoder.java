// Stand-in for Baidu's map-search SDK (GeoCoder): hands on to Android's Geocoder;
// not the real SDK.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Reverse geocoding through {@link Geocoder#getFromLocation(double, double, int)}. The lookup
 * runs synchronously on the calling thread; the result is posted to the main thread. After
 * {@link #destroy()} nothing more is delivered.
 */
public class GeoCoder {

    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder(Context context) {
        this.geocoder = new Geocoder(context);
    }

    /** Needs {@link SDKInitializer#initialize(Context)} first. */
    public static GeoCoder newInstance() {
        return new GeoCoder(SDKInitializer.getApplicationContext());
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the address of the option's point and posts the result to the listener on the
     * main thread.
     *
     * @return false if this GeoCoder is destroyed or the option has no point; true otherwise
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.getLocation() == null) {
            return false;
        }
        // The SDK returns at once and searches in the background; here the caller waits for the
        // lookup.
        final ReverseGeoCodeResult result =
                new ReverseGeoCodeResult(lookUp(option.getLocation()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener target = listener;
                if (!destroyed && target != null) {
                    target.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Drops pending results and the listener; nothing more is delivered. */
    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Returns the first address found, or null when none is found or the lookup fails. */
    @SuppressWarnings("deprecation")
    private ReverseGeoCodeResult.AddressComponent lookUp(LatLng point) {
        List<Address> addresses;
        try {
            // Failures end as RESULT_NOT_FOUND here; the SDK reports network trouble as
            // NETWORK_ERROR.
            addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            // No geocoding backend / network failure, or coordinates out of range.
            return null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        ReverseGeoCodeResult.AddressComponent component =
                new ReverseGeoCodeResult.AddressComponent();
        component.province = address.getAdminArea();
        component.city = address.getLocality();
        component.district = address.getSubLocality();
        component.street = address.getThoroughfare();
        return component;
    }
}
