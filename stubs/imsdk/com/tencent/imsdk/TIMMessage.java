// Stand-in for the Tencent IM SDK class TIMMessage, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A new message counts as the user's own, read, with status Sending and no conversation. Sending
 * or delivering it through a conversation fills in the rest.
 */
public class TIMMessage {

    private static long lastId = 0;

    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private final String msgId;
    long timestamp = System.currentTimeMillis() / 1000;
    long order;
    boolean self = true;
    boolean read = true;
    String sender;
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public TIMMessage() {
        msgId = String.valueOf(++lastId);
    }

    public void addElement(TIMElem elem) {
        elems.add(elem);
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Seconds since 1970, set when the message is sent or delivered.
     */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return TIMFriendshipManager.getInstance().profileOf(sender);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Takes the message out of its conversation and marks it HasDeleted.
     */
    public boolean remove() {
        if (conversation == null) {
            return false;
        }
        conversation.messages.remove(this);
        status = TIMMessageStatus.HasDeleted;
        return true;
    }
}
