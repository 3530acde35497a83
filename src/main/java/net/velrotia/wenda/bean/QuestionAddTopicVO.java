/*
 * Built on the client and only written out. The topic list and ids have setters but no getters,
 * and each QuestionAddTopic exposes just its title for reading back.
 */
package net.velrotia.wenda.bean;

import java.util.List;

/**
 * 选中的话题，以 JSON {"topics":[{"id":..,"topicTitle":..}]} 提交；新话题的 id 为 ""
 */
public class QuestionAddTopicVO {
    private List<QuestionAddTopic> topics;

    public void setTopics(List<QuestionAddTopic> topics) {
        this.topics = topics;
    }

    public static class QuestionAddTopic {
        private String id;
        private String topicTitle;

        public void setId(String id) {
            this.id = id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }
    }
}
