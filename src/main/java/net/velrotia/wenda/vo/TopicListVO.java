/*
 * Holds a topic list response: data wraps a list of Topic entries with id, title, description and
 * picture. Id and title have setters, so an entry can be made for typed text, while description
 * and picture are read-only.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListVO {
    private TopicListData data;

    public TopicListData getData() {
        return data;
    }

    public static class TopicListData {
        private List<Topic> topics;

        public List<Topic> getTopics() {
            return topics;
        }
    }

    /**
     * id 为 null 表示用户输入、尚不存在的话题
     */
    public static class Topic {
        /**
         * Integer, so that null, meaning a typed topic, stays distinct from any real id.
         */
        private Integer id;
        private String topicTitle;
        private String topicDescription;
        private String topicPic;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public String getTopicDescription() {
            return topicDescription;
        }

        public String getTopicPic() {
            return topicPic;
        }
    }
}
