// Stand-in for the Tencent IM SDK class TIMElem, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

public class TIMElem {

    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
