// Stand-in for the Tencent IM SDK class TIMMessageLocator, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

/**
 * Points at one message by its id and conversation.
 */
public class TIMMessageLocator {

    private final String msgId;
    private final String conversationId;
    private final TIMConversationType conversationType;
    private final boolean self;

    TIMMessageLocator(TIMMessage message) {
        msgId = message.getMsgId();
        conversationId = message.getConversation().getPeer();
        conversationType = message.getConversation().getType();
        self = message.isSelf();
    }

    public String getMsgId() {
        return msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public boolean isSelf() {
        return self;
    }
}
