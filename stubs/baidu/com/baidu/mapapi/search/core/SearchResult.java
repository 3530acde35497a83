// Stand-in for the Baidu search SDK class SearchResult: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
