// Stand-in for the Tencent IM SDK class TIMElemType, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid,
    Text,
    Custom,
}
