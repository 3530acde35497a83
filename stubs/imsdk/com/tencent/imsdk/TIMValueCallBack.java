// Stand-in for the Tencent IM SDK class TIMValueCallBack, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
