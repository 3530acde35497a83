/*
 * The reply to a scan submission: a success flag, plus msg, which is shown when the code is
 * rejected.
 */
package com.google.zxing.client.android.model.VO;

/**
 * 配送扫码接口的应答：{"success":bool,"msg":"…"}
 */
public class DistributionScanVO {
    private boolean success;
    private String msg;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
