// Stand-in for Baidu's location SDK (BDLocationListener): hands on to Android's LocationManager;
// not the real SDK.
package com.baidu.location;

/**
 * Receives the fixes a {@link LocationClient} delivers, always on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
