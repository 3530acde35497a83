/*
 * Shared keys and codes: broadcast action names, handler result codes, HX connection states, chat
 * attribute names and image path prefixes, with the nested Extra class holding keys for data
 * passed between screens. Several values repeat in ConstUtil and Constants, so a change here may
 * need matching changes there.
 */
package net.velrotia.constant;

/**
 * 常量设置
 */
public abstract class Const {
    public static final String DESTROY_MESSAGE_ACTION = "velrotia.message.destroy";
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * HANDLER_OK and HANDLER_FAIL are 1 and 2, and HX_LOGIN_OK continues at 3, so the three never
     * clash as message codes.
     */
    public static final int HANDLER_OK = 1;
    public static final int HANDLER_FAIL = 2;
    public static final String GROUP_USERNAME = "item_groups";
    public static final String ACTION_FINISH = "ACTION_FINISH";
    public static final int HX_LOGIN_OK = 3;
    /**
     * 环信聊天固定属性
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * Codes span 0 to 4, with 0 meaning a network error, so a zeroed status reads as that error.
     */
    public static final int HX_CONNECT_STATUS_OK = 1;
    public static final int HX_CONNECT_STATUS_CONFLICT = 2;
    public static final int HX_CONNECT_STATUS_ERROR = 3;
    public static final int HX_CONNECT_STATUS_NETWORK_ERROR = 0;
    public static final int HX_CONNECT_STATUS_LOGIN_ERROR = 4;
    public static final String URL = "url"; //用于页面之间跳转标识url
    /**
     * Prefixes marking an image path as a bundled drawable or a local file.
     */
    public static final String SYS_IMAGE_START = "drawable://";
    public static final String SYS_IMAGE_FILE = "file://";

    /**
     * 页面跳转之间公共常量
     */
    public static class Extra{
        public static final String URL = "url"; //用于页面之间跳转标识url
        /**
         * An action name, unlike the other entries here, which are data keys.
         */
        public static final String GRAB_RESULT_ACTION = "velrotia.grabResult";

        public static final String MESSAGE_FROM = "_MESSAGE_FROM";
        public static final String MESSAGE_CONTENT_FROM = "_MESSAGE_CONTENT_FROM";
        public static final String SELECTED_BRAND = "selectedBrand";
        public static final String SEARCH_KEY = "key";

        public static final String SELECTED_BUSINESS = "selectedBusiness";

        public static final String PRODUCT_NAME = "productName";
        public static final String PRODUCT_ID = "productId";
        public static final String IS_SHOW_INSERT_GOODS = "isShowInsertGoods";
        public static final String GOODS_LIST = "goodsList";
        public static final String GARAGE_INFO = "garageInfo";
    }
}
