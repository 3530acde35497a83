/*
 * Conversation-list entry backed by an SDK conversation. Type and peer are copied from it at
 * construction, and the unread count is queried live on each call. Time and summary come from
 * lastMessage, which stays null until setLastMessage is called.
 */
package net.velrotia.chaim.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * 单聊（及系统通知）会话，最后一条消息由会话列表设置
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;

    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    @Override
    public long getLastMessageTime() {
        // With no last message this gives 0, so under compareTo the conversation sorts after any
        // with a later time.
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        // Creates a new extension wrapper on each call, so the count is never cached.
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    /**
     * 没有最后一条消息时为 ""
     */
    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }
}
