/*
 * Models the token refresh response, whose DataBean holds the new token string.
 */
package net.velrotia.model.VO;

public class TokenRefreshVO extends AbstractVO<TokenRefreshVO.DataBean> {
    public static class DataBean {
        private String newToken;

        public String getNewToken() {
            return newToken;
        }
    }
}
