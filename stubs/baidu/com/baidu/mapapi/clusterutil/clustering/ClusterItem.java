// Stand-in for the Baidu map cluster utility interface ClusterItem: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

/**
 * An item a ClusterManager groups by position.
 */
public interface ClusterItem {
    LatLng getPosition();
}
