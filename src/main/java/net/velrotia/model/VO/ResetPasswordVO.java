/*
 * Models the password-reset response, whose DataBean holds a single result string.
 */
package net.velrotia.model.VO;

/**
 * 重置账号密码的应答，data.result 为给用户看的结果
 */
public class ResetPasswordVO extends AbstractVO<ResetPasswordVO.DataBean> {

    public static class DataBean {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
