// Stand-in for the Tencent IM SDK class TIMMessageStatus, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    HasRevoked,
}
