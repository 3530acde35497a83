/*
 * Response holder for the question detail page. data contains the Question, a PermissionQuestion
 * for the viewer, one page of Answer items and a hasNext flag. Users and topics reuse
 * QuestionListVO types, so changing those classes changes this response too. Only
 * Question.isFocused and the agree, against and vote values on Answer have setters; they are the
 * only fields the client can change after parsing.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 问题详情：问题本身、当前用户的权限和一页回答
 */
public class QuestionDetailVO {
    private QuestionDetail data;

    public QuestionDetail getData() {
        return data;
    }

    public static class QuestionDetail {
        private Question question;
        private PermissionQuestion permissions;
        private List<Answer> answers;
        private boolean hasNext;

        public Question getQuestion() {
            return question;
        }

        public PermissionQuestion getPermissions() {
            return permissions;
        }

        /**
         * Holds one page of answers only; hasNext is kept beside it.
         */
        public List<Answer> getAnswers() {
            return answers;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class PermissionQuestion {
        private boolean questionEdit;
        private String questionEditContent;

        public boolean isQuestionEdit() {
            return questionEdit;
        }

        public String getQuestionEditContent() {
            return questionEditContent;
        }
    }

    public static class Question {
        /**
         * id is an int here, while Answer.id and bestAnswerId are Integer.
         */
        private int id;
        private String title;
        /** 内容块的 JSON 数组（QuestionContentVO） */
        private String detail;
        private int bountyCoin;
        /**
         * anonymous is an int flag, not a boolean, so compare it with a number.
         */
        private int anonymous;
        private QuestionListVO.User user;
        private String createDateMsg;
        private int focusCount;
        private int viewCount;
        private int answerCount;
        /**
         * This reference is null unless parsed data supplies it.
         */
        private LastAnswer lastAnswer;
        private String vehicleId;
        private String vehicleName;
        private List<QuestionListVO.Topics> topics;
        private int voteValue;
        private int agreeCount;
        private int againstCount;
        /**
         * isFocused is an int, and it is the only Question field with a setter.
         */
        private int isFocused;
        /**
         * Integer, so it can be null. Compare it with Answer.getId() using equals: both are boxed,
         * and == compares references outside the small cached range.
         */
        private Integer bestAnswerId;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public int getBountyCoin() {
            return bountyCoin;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public QuestionListVO.User getUser() {
            return user;
        }

        public String getCreateDateMsg() {
            return createDateMsg;
        }

        public int getFocusCount() {
            return focusCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public LastAnswer getLastAnswer() {
            return lastAnswer;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public List<QuestionListVO.Topics> getTopics() {
            return topics;
        }

        public int getVoteValue() {
            return voteValue;
        }

        public int getAgreeCount() {
            return agreeCount;
        }

        public int getAgainstCount() {
            return againstCount;
        }

        public int getIsFocused() {
            return isFocused;
        }

        public void setIsFocused(int isFocused) {
            this.isFocused = isFocused;
        }

        public Integer getBestAnswerId() {
            return bestAnswerId;
        }
    }

    public static class LastAnswer {
        private String createDateMsg;

        public String getCreateDateMsg() {
            return createDateMsg;
        }
    }

    /**
     * One answer in the page. Its id is boxed and may be null, and its counts and vote value are
     * ints that default to 0.
     */
    public static class Answer {
        private Integer id;
        private QuestionListVO.User user;
        /** 内容块的 JSON 数组（QuestionContentVO） */
        private String answerContent;
        /**
         * commentCount has no setter, unlike the vote counts below.
         */
        private int commentCount;
        private int agreeCount;
        private int againstCount;
        private int voteValue;
        private String createDateMsg;

        public Integer getId() {
            return id;
        }

        public QuestionListVO.User getUser() {
            return user;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getAgreeCount() {
            return agreeCount;
        }

        /**
         * agreeCount, againstCount and voteValue can be changed in place, so an adapter holding
         * this object shows the new values on its next redraw.
         */
        public void setAgreeCount(int agreeCount) {
            this.agreeCount = agreeCount;
        }

        public int getAgainstCount() {
            return againstCount;
        }

        public void setAgainstCount(int againstCount) {
            this.againstCount = againstCount;
        }

        public int getVoteValue() {
            return voteValue;
        }

        public void setVoteValue(int voteValue) {
            this.voteValue = voteValue;
        }

        public String getCreateDateMsg() {
            return createDateMsg;
        }
    }
}
