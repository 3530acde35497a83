/*
 * Gson target for the confirm-receipt and reject replies, which carry only a flag and a message.
 */
package net.velrotia.model.VO;

/**
 * 确认收货、拒收接口的应答：{"success":bool,"msg":"…"}
 */
public class DistributionConfirmGoodsVO {
    private boolean success;
    private String msg;

    /**
     * The getter is named getSuccess rather than isSuccess, so callers use that name.
     */
    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
