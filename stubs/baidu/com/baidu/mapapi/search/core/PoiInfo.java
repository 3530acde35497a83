// Stand-in for the Baidu search SDK class PoiInfo: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
