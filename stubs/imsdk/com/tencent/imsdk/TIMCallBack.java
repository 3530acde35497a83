// Stand-in for the Tencent IM SDK class TIMCallBack, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
