// Stand-in for the Tencent IM SDK class TIMMessageExt, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {

    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public boolean isRead() {
        return message.isRead();
    }

    public boolean remove() {
        return message.remove();
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(message);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator.getMsgId().equals(message.getMsgId());
    }
}
