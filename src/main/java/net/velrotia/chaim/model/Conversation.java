/*
 * Base class for conversation-list entries. Identity is the peer id plus the conversation type,
 * which equals and hashCode use, and compareTo orders by last-message time so that sorting puts
 * the most recent first. Subclasses supply the time, unread count and summary; nickname and avatar
 * are plain display fields.
 */
package net.velrotia.chaim.model;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表里的一个会话
 */
public abstract class Conversation implements Comparable<Conversation> {

    /**
     * 对方的标识（系统通知的会话为业务类型名）
     */
    protected String identify;

    protected TIMConversationType type;

    private String nickName;

    private String avatarHead;

    public String getIdentify() {
        return identify;
    }

    /**
     * 会话名，即对方的标识
     */
    public String getName() {
        return identify;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarHead() {
        return avatarHead;
    }

    public void setAvatarHead(String avatarHead) {
        this.avatarHead = avatarHead;
    }

    /**
     * 最后一条消息的时间（秒），没有时为 0
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract String getLastMessageSummary();

    /**
     * 同一类型、同一对方的会话相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conversation)) return false;
        Conversation that = (Conversation) o;
        // identify must be non-null, here and in hashCode.
        return identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        return 31 * identify.hashCode() + type.hashCode();
    }

    /**
     * 最后消息时间新的排在前面
     */
    @Override
    public int compareTo(Conversation another) {
        // The reversed difference gives descending order: for times 100 and 200, 200-100 > 0, so
        // the newer one sorts first. Taking the sign instead of casting the long avoids int
        // overflow.
        long time = another.getLastMessageTime() - getLastMessageTime();
        return time > 0 ? 1 : (time < 0 ? -1 : 0);
    }
}
