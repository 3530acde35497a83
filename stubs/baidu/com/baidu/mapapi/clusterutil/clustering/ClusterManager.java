// Stand-in for the Baidu map cluster utility class ClusterManager: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.map.BaiduMap;

/**
 * Groups items on a map; holds the context, map and marker manager it works with.
 */
public class ClusterManager<T extends ClusterItem> {
    private final Context context;
    private final BaiduMap map;
    private final MarkerManager markerManager;

    public ClusterManager(Context context, BaiduMap map, MarkerManager markerManager) {
        this.context = context;
        this.map = map;
        this.markerManager = markerManager;
    }
}
