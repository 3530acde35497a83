/*
 * Process-wide Observable singleton used to signal that the conversation list should refresh; it
 * holds no state of its own.
 */
package net.velrotia.chaim.event;

import java.util.Observable;

/**
 * 会话列表刷新通知
 */
public class RefreshEvent extends Observable {

    private static RefreshEvent instance;

    private RefreshEvent() {
    }

    public static synchronized RefreshEvent getInstance() {
        if (instance == null) {
            instance = new RefreshEvent();
        }
        return instance;
    }
}
