// Stand-in for the Baidu map SDK class OverlayOptions: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.map;

/**
 * Describes an overlay; BaiduMap.addOverlay turns it into one.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
