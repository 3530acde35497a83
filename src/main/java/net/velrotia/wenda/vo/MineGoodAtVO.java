/*
 * Read-only response holder. data carries the topic list and the mine flag, and each GoodTopic has
 * an id, title, description and picture string.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 某用户的常答话题；mine 表示看的是自己的（可删除）
 */
public class MineGoodAtVO {
    private MineGoodAtData data;

    public MineGoodAtData getData() {
        return data;
    }

    public static class MineGoodAtData {
        private List<GoodTopic> topics;
        private boolean mine;

        public List<GoodTopic> getTopics() {
            return topics;
        }

        public boolean isMine() {
            return mine;
        }
    }

    public static class GoodTopic {
        /**
         * Integer rather than int, so a missing id stays null instead of becoming 0.
         */
        private Integer id;
        private String topicTitle;
        private String topicDescription;
        private String topicPic;

        public Integer getId() {
            return id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public String getTopicDescription() {
            return topicDescription;
        }

        public String getTopicPic() {
            return topicPic;
        }
    }
}
