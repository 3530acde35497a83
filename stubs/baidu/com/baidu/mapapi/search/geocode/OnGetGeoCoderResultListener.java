// Stand-in for the Baidu search SDK interface OnGetGeoCoderResultListener: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
