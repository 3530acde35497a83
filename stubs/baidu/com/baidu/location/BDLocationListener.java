// Stand-in for the Baidu location SDK interface BDLocationListener: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
