/*
 * Repeats several Const values and adds shared mutable state: the current HX connection status and
 * cached search banner data.
 */
package net.velrotia.constant;

import java.util.List;

import net.velrotia.bean.BannerNVO;

public class ConstUtil {
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final int HX_CONNECT_STATUS_OK = 1;
    public static final int HX_CONNECT_STATUS_CONFLICT = 2;
    public static final int HX_CONNECT_STATUS_ERROR = 3;
    public static final int HX_CONNECT_STATUS_NETWORK_ERROR = 0;
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * 环信聊天固定属性
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";


    /**
     * Starts at the network-error code 0 until some caller stores another status.
     */
    public static int hxStatus = HX_CONNECT_STATUS_NETWORK_ERROR;
    /**
     * Both stay null until assigned, so readers must check before use.
     */
    public static List<BannerNVO> searchLables;
    public static BannerNVO searchDefault;

}
