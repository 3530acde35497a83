// Stand-in for the Baidu map SDK class BitmapDescriptorFactory: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
