package net.velrotia.bean;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图聚合用的一个点
 */
public class MapItem implements ClusterItem {
    private LatLng position;

    @Override
    public LatLng getPosition() {
        return position;
    }
}
