/*
 * Base for the response classes. Both fields have getters only, and success is false until parsed
 * data sets it.
 */
package net.velrotia.wenda.vo;

/**
 * 问答接口的通用应答：success 与 msg
 */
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
