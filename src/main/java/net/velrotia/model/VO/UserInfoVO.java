/*
 * Models the chat account response. Its DataBean holds a user name, a nickname and an avatar
 * reference.
 */
package net.velrotia.model.VO;

/**
 * 即时通讯账号信息：data 为 IM 用户名、昵称、头像
 */
public class UserInfoVO extends AbstractVO<UserInfoVO.DataBean> {

    public static class DataBean {
        private String username;
        private String nickname;
        private String avatar;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
