// Stand-in for the Baidu map SDK class LatLng: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.model;

/**
 * A geographic point (bd09ll), latitude first.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
