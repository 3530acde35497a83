// Stand-in for the Tencent IM SDK class TIMMessageListener, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    /**
     * Returning true stops the chain: listeners added after this one are not called for these
     * messages.
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
