// Stand-in for the Baidu search SDK class GeoCodeResult: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Result of a forward geocode; the stand-in never runs one, so none is ever delivered.
 */
public class GeoCodeResult extends SearchResult {
}
