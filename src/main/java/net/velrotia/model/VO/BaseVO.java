/*
 * Gson target for simple replies that carry only a success flag and a message.
 */
package net.velrotia.model.VO;

public class BaseVO {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
