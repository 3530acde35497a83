/*
 * Gson target for error bodies; callers can read only the message.
 */
package net.velrotia.http.vo;

/**
 * 400/500 应答体：{"success":false,"msg":"…"}
 */
public class BaseVO {
    private boolean success;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
