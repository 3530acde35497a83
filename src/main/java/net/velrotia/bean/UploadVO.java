/*
 * Minimal submit response with a success flag and a message, defined apart from AbstractVO.
 */
package net.velrotia.bean;

/**
 * 提交类接口的应答：{"success":bool,"msg":"…"}
 */
public class UploadVO {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
