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

    private static Context applicationContext;

    public static void initialize(Context context) {
        // Only keeps the context; the SDK's initialize also checks the app key.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
