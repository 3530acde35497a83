/*
 * Has only a getter, and nothing in this class assigns questionId.
 */
package net.velrotia.wenda.bean;

/**
 * 回答通知消息的参数：被回答的问题 id
 */
public class QuestionAnswerHXVO {
    private String questionId;

    public String getQuestionId() {
        return questionId;
    }
}
