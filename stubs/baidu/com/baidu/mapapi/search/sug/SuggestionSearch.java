// Stand-in for the Baidu search SDK class SuggestionSearch: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers on the main Looper, to the listener set by then, with the held places whose key contains
 * the keyword: the configured address (LocationSetting) and the stand-in's nearby places around
 * the configured point. An empty keyword or no match gives null suggestions.
 */
public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so an answer still pending is not delivered. */
    public void destroy() {
        listener = null;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final String keyword = option.keyword;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(answer(keyword));
                }
            }
        });
        return true;
    }

    private static SuggestionResult answer(String keyword) {
        double lat = LocationSetting.latitude();
        double lng = LocationSetting.longitude();
        List<SuggestionResult.SuggestionInfo> held = new ArrayList<SuggestionResult.SuggestionInfo>();
        held.add(info(LocationSetting.address(), new LatLng(lat, lng)));
        for (int i = 0; i < LocationSetting.nearbyCount(); i++) {
            held.add(info(LocationSetting.nearbyName(i), new LatLng(lat + LocationSetting.nearbyLatOffset(i),
                    lng + LocationSetting.nearbyLngOffset(i))));
        }
        List<SuggestionResult.SuggestionInfo> matches = new ArrayList<SuggestionResult.SuggestionInfo>();
        if (keyword != null && keyword.length() > 0) {
            for (SuggestionResult.SuggestionInfo info : held) {
                if (info.key.contains(keyword)) {
                    matches.add(info);
                }
            }
        }
        return new SuggestionResult(matches.isEmpty() ? null : matches);
    }

    private static SuggestionResult.SuggestionInfo info(String key, LatLng pt) {
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.key = key;
        info.city = LocationSetting.city();
        info.district = LocationSetting.district();
        info.pt = pt;
        return info;
    }
}
