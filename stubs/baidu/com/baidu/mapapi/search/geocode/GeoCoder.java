// Stand-in for the Baidu search SDK class GeoCoder: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a reverse geocode on the main Looper, to the listener set by then. The result carries the
 * configured address (LocationSetting) and the places around the asked point: first the point
 * itself under that address, then the stand-in's nearby places offset from it.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so an answer still pending is not delivered. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(answer(point));
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult answer(LatLng point) {
        String address = LocationSetting.address();
        String area = LocationSetting.city() + LocationSetting.district();
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        PoiInfo here = new PoiInfo();
        here.name = address;
        here.address = address;
        here.location = point;
        pois.add(here);
        for (int i = 0; i < LocationSetting.nearbyCount(); i++) {
            PoiInfo poi = new PoiInfo();
            poi.name = LocationSetting.nearbyName(i);
            poi.address = area + LocationSetting.nearbyName(i);
            poi.location = new LatLng(point.latitude + LocationSetting.nearbyLatOffset(i),
                    point.longitude + LocationSetting.nearbyLngOffset(i));
            pois.add(poi);
        }
        return new ReverseGeoCodeResult(address, pois);
    }
}
