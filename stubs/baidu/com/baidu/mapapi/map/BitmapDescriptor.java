// Stand-in for the Baidu map SDK class BitmapDescriptor: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.map;

/**
 * A marker icon. Holds the drawable resource id it was made from.
 */
public class BitmapDescriptor {
    private final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
