// Stand-in for the Baidu search SDK interface OnGetSuggestionResultListener: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
