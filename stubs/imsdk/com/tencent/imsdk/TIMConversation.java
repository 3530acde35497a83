// Stand-in for the Tencent IM SDK class TIMConversation, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation per type and peer, got from TIMManager.getConversation. Messages are held
 * oldest first.
 */
public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Stores msg as sent by the logged-in user (self, read, SendSucc), answers cb, then hands it
     * to the message listeners like any new message.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        msg.conversation = this;
        msg.sender = TIMManager.getInstance().getLoginUser();
        msg.self = true;
        msg.read = true;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        if (!messages.contains(msg)) {
            TIMManager.getInstance().store(this, msg);
        }
        cb.onSuccess(msg);
        TIMManager.getInstance().notifyNewMessage(msg);
    }

    /**
     * Answers with up to count messages, newest first. With lastMsg null it starts from the
     * newest; otherwise from the message just older than lastMsg. Like the SDK, which reads its
     * store off the caller's thread, the answer comes later on the main looper (the list is taken
     * at the call).
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        int start = lastMsg == null ? messages.size() - 1 : messages.indexOf(lastMsg) - 1;
        final List<TIMMessage> result = new ArrayList<TIMMessage>();
        for (int i = start; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    public long getUnreadMessageNum() {
        long num = 0;
        for (TIMMessage msg : messages) {
            if (!msg.read) {
                num++;
            }
        }
        return num;
    }

    /**
     * Marks read every message up to and including lastReadMsg, or all of them when it is null.
     * cb may be null.
     */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack cb) {
        int end = lastReadMsg == null ? messages.size() - 1 : messages.indexOf(lastReadMsg);
        for (int i = 0; i <= end; i++) {
            messages.get(i).read = true;
        }
        if (cb != null) {
            cb.onSuccess();
        }
    }

    /**
     * A null draft clears the one kept.
     */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    TIMMessage lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
