/*
 * Response for one page of comments. data holds the AnswerComment list and a hasNext flag. Each
 * comment carries its author, a second user in toUser, its text and a preformatted time string.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 一个回答下的评论列表
 */
public class QuestionAnswersVO {
    private QuestionAnswersData data;

    public QuestionAnswersData getData() {
        return data;
    }

    public static class QuestionAnswersData {
        private List<AnswerComment> answerComments;
        private boolean hasNext;

        public List<AnswerComment> getAnswerComments() {
            return answerComments;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class AnswerComment {
        /**
         * Reuses QuestionListVO.User, so changing that class changes how comment authors parse.
         */
        private QuestionListVO.User user;
        private QuestionListVO.User toUser;
        private String content;
        private String modifyDateMsg;
        /** 未发送的回复草稿，只在本地保存 */
        private transient String interimContent;

        public QuestionListVO.User getUser() {
            return user;
        }

        public QuestionListVO.User getToUser() {
            return toUser;
        }

        public String getContent() {
            return content;
        }

        public String getModifyDateMsg() {
            return modifyDateMsg;
        }

        public String getInterimContent() {
            return interimContent;
        }

        /**
         * Only the client writes this value. Because the field is transient, parsing always leaves
         * it null.
         */
        public void setInterimContent(String interimContent) {
            this.interimContent = interimContent;
        }
    }
}
