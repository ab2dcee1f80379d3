// Stand-in for Baidu's location SDK (LocationClient): hands on to Android's LocationManager;
// not the real SDK.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers fixes taken from {@link LocationManager#getLastKnownLocation(String)} for the GPS
 * provider. Fixes go to the registered listeners on the main thread: once per
 * {@link #requestLocation()} call, and once per scan span while the client is started. When
 * there is no last known fix (or location access is refused), nothing is delivered.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable periodicScan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliverFix();
            schedulePeriodicScan();
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    /**
     * Starts the client. It counts as started at once; if the scan span is positive, the first
     * periodic fix comes one scan span later.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        schedulePeriodicScan();
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix, delivered on the main thread. Ignored unless the client is started. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliverFix();
                }
            }
        });
    }

    /** Stops the client; fixes not yet delivered are dropped. */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void schedulePeriodicScan() {
        int span = option.getScanSpan();
        if (started && span > 0) {
            handler.postDelayed(periodicScan, span);
        }
    }

    /** Runs on the main thread. */
    private void deliverFix() {
        Location fix = lastKnownGpsFix();
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            if (!started) {
                return;
            }
            listener.onReceiveLocation(location);
        }
    }

    private Location lastKnownGpsFix() {
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            // Only the cached GPS fix is read and no new fix is sought, unlike the real SDK, which
            // can also locate by network.
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission, or no GPS provider: treated as no fix.
            return null;
        }
    }
}
