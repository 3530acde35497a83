/*
 * Response holder for a page of questions: data contains the Question list and a hasNext flag.
 * User and Topics are reused by QuestionDetailVO, QuestionAnswersVO and QuestionDetailTopicsVO, so
 * renaming or retyping their fields changes those responses too. Topics is Serializable because
 * QuestionDetailTopicsVO, which is Serializable, holds a list of it; User and Question are not.
 */
package net.velrotia.wenda.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 问题列表（最新、高悬赏、最热、搜索、专题/车辆/某人的问题）
 */
public class QuestionListVO {
    private QuestionListData data;

    public QuestionListData getData() {
        return data;
    }

    public static class QuestionListData {
        private List<Question> questions;
        private boolean hasNext;

        public List<Question> getQuestions() {
            return questions;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    /**
     * Summary form: unlike QuestionDetailVO.Question it has no body, topics or vote counts, only
     * hotAnswerContent text.
     */
    public static class Question {
        private int id;
        private String title;
        private int bountyCoin;
        private int answerCount;
        private int focusCount;
        private String createDateMsg;
        /**
         * anonymous is an int flag, not a boolean.
         */
        private int anonymous;
        private User user;
        private String hotAnswerContent;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getBountyCoin() {
            return bountyCoin;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getFocusCount() {
            return focusCount;
        }

        public String getCreateDateMsg() {
            return createDateMsg;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public User getUser() {
            return user;
        }

        public String getHotAnswerContent() {
            return hotAnswerContent;
        }
    }

    /**
     * 问答中的用户；userId 以字符串传给个人主页
     */
    public static class User {
        /**
         * userId is a String even though question ids here are ints.
         */
        private String userId;
        private String userName;
        private String groupName;
        private String image;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * 问题所属的话题（随编辑话题页的参数序列化传递）
     */
    public static class Topics implements Serializable {
        /**
         * id is an int here while QuestionAddTopic.id is a String, so convert it when copying a
         * topic into a submission.
         */
        private int id;
        private String topicTitle;

        public int getId() {
            return id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }
    }
}
