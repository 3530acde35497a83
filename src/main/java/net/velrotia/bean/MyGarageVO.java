package net.velrotia.bean;

/**
 * 我的汽修站坐标：与地图上的汽修站同样的应答，map_coordinates 为"经度,纬度"
 */
public class MyGarageVO extends GarageMapVO {
}
