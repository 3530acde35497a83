// Stand-in for the Baidu map SDK class Overlay: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Something drawn on a BaiduMap; carries the caller's extra info and its z-index.
 */
public abstract class Overlay {
    int zIndex;
    private Bundle extraInfo;

    public int getZIndex() {
        return zIndex;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
