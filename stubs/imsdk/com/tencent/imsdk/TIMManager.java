// Stand-in for the Tencent IM SDK class TIMManager, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every conversation of this device in memory. Callbacks are answered at once on the
 * calling thread, except message and profile reads (TIMConversation.getMessage,
 * TIMFriendshipManager.getUsersProfile), which answer later on the main looper as the SDK does.
 */
public class TIMManager {

    private static final TIMManager instance = new TIMManager();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    private String loginUser;
    private long stored = 0;

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        loginUser = identifier;
        cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        loginUser = null;
        cb.onSuccess();
    }

    /**
     * null when nobody is logged in.
     */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Returns the conversation with this peer, creating it empty the first time.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Conversations that hold at least one message, the one with the newest message first.
     */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<TIMConversation>();
        for (TIMConversation conversation : conversations.values()) {
            if (conversation.lastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                long ta = a.lastMessage().order;
                long tb = b.lastMessage().order;
                return ta < tb ? 1 : (ta > tb ? -1 : 0);
            }
        });
        return list;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Receives msg from peer on this device: stores it unread in the conversation (type, peer),
     * with peer as sender and status SendSucc, then calls the message listeners.
     */
    public void deliver(TIMConversationType type, String peer, TIMMessage msg) {
        TIMConversation conversation = getConversation(type, peer);
        msg.conversation = conversation;
        msg.sender = peer;
        msg.self = false;
        msg.read = false;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        store(conversation, msg);
        notifyNewMessage(msg);
    }

    void store(TIMConversation conversation, TIMMessage msg) {
        msg.order = ++stored;
        conversation.messages.add(msg);
    }

    void notifyNewMessage(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<TIMMessage>();
        msgs.add(msg);
        for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(listeners)) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }
}
