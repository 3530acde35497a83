/*
 * Singleton bridge from the IM SDK's new-message listener to java.util.Observable. The first
 * getInstance call registers it with TIMManager, and each message in a batch is delivered to
 * observers in a separate notifyObservers call.
 */
package net.velrotia.chaim.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 新消息通知：收到或发出的每条消息都逐条通知给观察者（数据为 TIMMessage）
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static MessageEvent instance;

    private MessageEvent() {
        // 注册消息监听
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Synchronized so that only one instance is created and registered as a listener.
     */
    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    /**
     * 返回 false，后面的消息监听同样收到这些消息
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            // Observable notifies only when changed and resets the flag after each notify, so the
            // flag is set again for every item.
            setChanged();
            notifyObservers(item);
        }
        return false;
    }
}
