// Stand-in for the Baidu search SDK class ReverseGeoCodeOption: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
