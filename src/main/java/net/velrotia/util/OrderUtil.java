/*
 * Defines order-list labels and an ordered map from each collection-state label to its display
 * text. A LinkedHashMap keeps the three entries in insertion order, so iteration yields
 * PARAM_TAKE, PARAM_NOTAKE, then PARAM_ALL.
 */
package net.velrotia.util;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OrderUtil {

    public static final String PRARM_ACTION = "action";
    public static final String PARAM_TAKE = "已采集";
    public static final String PARAM_NOTAKE = "未采集";
    public static final String PARAM_ALL = "全部";

    public static final String ALL_ORDER = "全部订单";
    public static final String MY_ORDER = "我的订单";


    public static Map<String, String> ORDER_PARAM = null;

    static {
        ORDER_PARAM = new LinkedHashMap<String, String>();
        ORDER_PARAM.put(PARAM_TAKE, "已拍照");
        ORDER_PARAM.put(PARAM_NOTAKE, "未拍照");
        ORDER_PARAM.put(PARAM_ALL, "全部");
    }
}
