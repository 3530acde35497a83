/*
 * Chooses the Message subclass from the type of the first element only. Callers drop null results,
 * so unsupported types never reach the chat list.
 */
package net.velrotia.chaim.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 按第一个元素的类型包装消息
 */
public class MessageFactory {

    /**
     * 文本元素得 TextMessage，自定义元素得 CustomMessage，其他类型返回 null
     */
    public static Message getMessage(TIMMessage message) {
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
