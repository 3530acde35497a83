/*
 * Subclasses bind T to a concrete type, which lets Gson deserialize the data field from the
 * subclass's generic superclass. Fields missing from the JSON stay false, 0 or null.
 */
package net.velrotia.model.VO;

/**
 * 接口的标准应答：{"success":bool,"msg":"…","status":int,"data":T}
 */
public abstract class AbstractVO<T> {
    private boolean success;
    private String msg;
    private int status;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
