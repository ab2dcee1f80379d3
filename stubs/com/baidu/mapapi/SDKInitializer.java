// Stand-in for Baidu's location/map SDK (SDKInitializer): hands on to Android's
// LocationManager/Geocoder; not the real SDK.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Keeps the application context for the rest of the stand-in (e.g.
 * {@link com.baidu.mapapi.search.geocode.GeoCoder#newInstance()}). The app's Application calls
 * {@link #initialize(Context)} once.
 */
public class SDKInitializer {

    private static volatile Context applicationContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /**
     * Returns the context kept by {@link #initialize(Context)}.
     *
     * @throws IllegalStateException if {@link #initialize(Context)} has not been called
     */
    public static Context getApplicationContext() {
        Context context = applicationContext;
        if (context == null) {
            throw new IllegalStateException(
                    "SDKInitializer.initialize(Context) has not been called");
        }
        return context;
    }
}
