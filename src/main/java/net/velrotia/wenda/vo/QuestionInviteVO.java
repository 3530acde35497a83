/*
 * Response holder. data wraps the users list, and each InviteUser has an id, name, group, image, a
 * topics message string and an int invitation flag.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 可邀请回答的用户列表
 */
public class QuestionInviteVO {
    private InviteData data;

    public InviteData getData() {
        return data;
    }

    public static class InviteData {
        private List<InviteUser> users;

        public List<InviteUser> getUsers() {
            return users;
        }
    }

    public static class InviteUser {
        /**
         * userId is text, matching QuestionListVO.User.
         */
        private String userId;
        private String userName;
        private String groupName;
        private String image;
        private String goodAtTopicsMsg;
        /** 0 未邀请，1 已邀请 */
        private int isInitedAnswer;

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

        public String getGoodAtTopicsMsg() {
            return goodAtTopicsMsg;
        }

        /**
         * An int rather than a boolean, so test it against 1.
         */
        public int getIsInitedAnswer() {
            return isInitedAnswer;
        }
    }
}
