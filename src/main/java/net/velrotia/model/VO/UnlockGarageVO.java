/*
 * Models the unlock response, whose DataBean holds a single result string for display.
 */
package net.velrotia.model.VO;

/**
 * 解锁账号的应答，data.result 为给用户看的结果
 */
public class UnlockGarageVO extends AbstractVO<UnlockGarageVO.DataBean> {

    public static class DataBean {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
