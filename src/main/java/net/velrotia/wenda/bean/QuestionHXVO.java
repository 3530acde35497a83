/*
 * Has only a getter, and nothing in this class assigns id.
 */
package net.velrotia.wenda.bean;

/**
 * 问题通知消息的参数：问题 id
 */
public class QuestionHXVO {
    private String id;

    public String getId() {
        return id;
    }
}
