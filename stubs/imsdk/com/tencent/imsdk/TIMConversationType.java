// Stand-in for the Tencent IM SDK class TIMConversationType, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group,
    System,
}
