/*
 * Account type and app id for the Tencent IM SDK, as ints.
 */
package net.velrotia.constant;

public class TencentImConstants {

    // 腾讯云通信应用配置
    public static final int ACCOUNT_TYPE = 0;
    public static final int SDK_APPID = 0;
}
