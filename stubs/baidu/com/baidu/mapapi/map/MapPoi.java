// Stand-in for the Baidu map SDK class MapPoi: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.map;

/**
 * A base-map point of interest; the stand-in draws no base map, so none is ever clicked.
 */
public final class MapPoi {
}
