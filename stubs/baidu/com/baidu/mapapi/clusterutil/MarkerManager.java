// Stand-in for the Baidu map cluster utility class MarkerManager: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Manages groups of markers on one map; holds that map.
 */
public class MarkerManager {
    private final BaiduMap map;

    public MarkerManager(BaiduMap map) {
        this.map = map;
    }
}
