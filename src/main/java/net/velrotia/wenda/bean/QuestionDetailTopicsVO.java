/*
 * Serializable so it can be passed as an extra. That works for the topic list only because
 * QuestionListVO.Topics is itself Serializable, so adding a non-serializable field to Topics would
 * break passing this object.
 */
package net.velrotia.wenda.bean;

import java.io.Serializable;
import java.util.List;

import net.velrotia.wenda.vo.QuestionListVO;

/**
 * 编辑话题页的参数：问题 id 和它现有的话题
 */
public class QuestionDetailTopicsVO implements Serializable {
    private String questionId;
    private List<QuestionListVO.Topics> topicsList;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<QuestionListVO.Topics> getTopicsList() {
        return topicsList;
    }

    public void setTopicsList(List<QuestionListVO.Topics> topicsList) {
        this.topicsList = topicsList;
    }
}
