// Stand-in for Baidu's location SDK (LocationClientOption): hands on to Android's LocationManager;
// not the real SDK.
package com.baidu.location;

/**
 * Options for a {@link LocationClient}. Only the scan span is kept; the other setters are
 * accepted and ignored, since the stand-in always reads the last known GPS fix.
 */
public class LocationClientOption {

    private int scanSpan;

    /** Accepted and ignored: fixes always come from the GPS provider's last known location. */
    public void setOpenGps(boolean openGps) {
    }

    /** Accepted and ignored: coordinates are passed on as LocationManager reports them. */
    public void setCoorType(String coorType) {
    }

    /** Accepted and ignored. */
    public void setProdName(String prodName) {
    }

    /**
     * Interval in milliseconds between periodic fixes while the client is started. Zero or less
     * means no periodic fixes.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }
}
