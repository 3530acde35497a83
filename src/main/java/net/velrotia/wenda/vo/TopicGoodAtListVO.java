/*
 * Holds the result of a good-at topic search: data wraps a list of Topic entries, each with an id,
 * a title and an int flag. Unlike the response wrappers, Topic has setters, so entries can be
 * built or changed in code.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 搜索常答话题的结果，isGoodAt 表示是否已是常答话题
 */
public class TopicGoodAtListVO {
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
         * Integer rather than int, so the null described above can be held; an int field would
         * read 0 instead.
         */
        private Integer id;
        private String topicTitle;
        private int isGoodAt;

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

        public int getIsGoodAt() {
            return isGoodAt;
        }

        public void setIsGoodAt(int isGoodAt) {
            this.isGoodAt = isGoodAt;
        }
    }
}
