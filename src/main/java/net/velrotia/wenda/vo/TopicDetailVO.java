/*
 * Holds a topic detail response as nested data. The data field wraps the topic itself (title,
 * description and focus flag), related topics typed as TopicListVO.Topic, one page of questions
 * typed as QuestionListVO.Question, and a paging flag. Each value is exposed only through a
 * getter.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 话题详情：话题、相关话题和它的一页问题
 */
public class TopicDetailVO {
    private TopicDetail data;

    public TopicDetail getData() {
        return data;
    }

    public static class TopicDetail {
        private TopicVO topic;
        private List<TopicListVO.Topic> relatedTopics;
        private List<QuestionListVO.Question> questions;
        /**
         * Whether more questions follow this page; by the boolean getter naming rule, its getter
         * is isHasNext.
         */
        private boolean hasNext;

        public TopicVO getTopic() {
            return topic;
        }

        public List<TopicListVO.Topic> getRelatedTopics() {
            return relatedTopics;
        }

        public List<QuestionListVO.Question> getQuestions() {
            return questions;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class TopicVO {
        private String topicTitle;
        private String topicDescription;
        /** 0 未关注，1 已关注 */
        private int topicFocus;

        public String getTopicTitle() {
            return topicTitle;
        }

        public String getTopicDescription() {
            return topicDescription;
        }

        public int getTopicFocus() {
            return topicFocus;
        }
    }
}
