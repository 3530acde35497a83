/*
 * Grouped string keys and int codes used across screens: QR and menu labels, a switch preference,
 * weekday numbers and names, extra keys, activity request and result codes, order and return
 * statuses, distribution flags, garage states and service-order message types. Each nested class
 * is only a namespace of static finals, so nothing here holds state.
 */
package net.velrotia.constant;

public class Constants {
    public static final String CITY = "city";

    public static final String COORDINATES="coordinates";
    public static final String ADDR = "addr";
    public static final String ACCOUNT_CONFLICT = "ACCOUNT_CONFLICT";
    public static class TwoCode{
        /**
         * Display labels naming the QR code of each app.
         */
        public static final String OWNER_CODE = "车主App二维码";
        public static final String SUPPLIER_CODE = "供应商App二维码";
        public static final String MECHANIC_CODE = "技师App二维码";
        public static final String XMALL_CODE = "汽修站App二维码";
        public static final String ZHINENG_CODE = "职能App二维码";
    }
    /**
     * 首页标题
     */
    public static class MainMenu{
        /**
         * Titles of the home menu entries.
         */
        public static final String SUPPLIER = "供应商";
        public static final String MY_GARAGE = "我的维修厂";
        public static final String QUERY_GARAGE= "查询维修厂";
        public static final String COLLECTION = "信息采集";
        public static final String QUERY_ORDER = "查询订单";

        public static final String INQUIRY = "寻货单";
        public static final String LOGISTICS = "快递配送";
        public static final String ACCESSORIES = "配件专营店";

        /**
         * Blank title rather than null, so string operations on it need no null check.
         */
        public static final String EMPTY = "";
        public static final String BLACK_LIST = "黑名单";
        public static final String SIGH = "外勤签到";
        public static final String APPROVAL = "审批";
        public static final String PAY = "收款";
        public static final String BAUCH = "批采单";
    }

    public static class SwitchButton{
        /**
         * Preference key with its two states; on is 1 and off is 2, so a stored 0 means neither.
         */
        public static final String SWITH_BUTTON = "switch_button";
        public static final int SWITH_ON = 1;
        public static final int SWITH_OFF = 2;
    }


    /**
     * 星期几
     */
    public static class Week{

        /**
         * Numbers follow java.util.Calendar DAY_OF_WEEK, where Sunday is 1 and Saturday 7; for
         * example Calendar.MONDAY is 2, matching MONDAY_NUM and the label 星期一.
         */
        public static final int MONDAY_NUM = 2;
        public static final int TUESDAY_NUM = 3;
        public static final int WENSDAY_NUM = 4;
        public static final int THURSDAY_NUM = 5;
        public static final int FRIDAY_NUM = 6;
        public static final int STAURDAY_NUM = 7;
        public static final int SUNDAY_NUM = 1;

        public static final String MONDAY = "星期一";
        public static final String TUESDAY = "星期二";
        public static final String WENSDAY = "星期三";
        public static final String THURSDAY = "星期四";
        public static final String FRIDAY = "星期五";
        public static final String STAURDAY= "星期六";
        public static final String SUNDAY = "星期天";


    }
    /**
     * 通讯录值定义
     */
    public static class AddressBook{
        /**
         * The two values that tell address book sources apart.
         */
        public static final String DXT = "dxt";
        public static final String XIUXIU = "xiuxiu";
    }


    /**
     * 页面跳转之间公共常量
     */
    public static class Extra{

        public static final String URL = "url"; //用于页面之间跳转标识url
        /**
         * Same prefixes as Const.SYS_IMAGE_START and Const.SYS_IMAGE_FILE.
         */
        public static final String IMG_STARTS  = "drawable://";
        public static final String FILE_STARTS = "file://";

        /**
         * Sex is passed as a string: "0" female, "1" male, and an empty string when unset.
         */
        public static final String FEMAEL = "0";
        public static final String MALE = "1";
        public static final String NO_SEX = "";

        /**
         * The stored key is spelled "memberId", so lookups must go through the constant rather
         * than its name.
         */
        public static final String MENBERID = "memberId";
        public static final String NAME = "name";
        public static final String SEX = "sex";

        public static final String VEHICLE = "vehicle";

        public static final String VEHICLE_MAKES= "vehicleMakes";
        public static final String VEHICLE_ID = "vehicleId";
        public static final String SN = "SN";
        /**
         * Shares the key "name" with NAME, so putting both into one set of extras keeps only the
         * later value.
         */
        public static final String IMG_NAME = "name";

        public static final String LOCATION = "location";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";

        public static final String SERVICE_SHOP_ID = "serviceShopId";
        public static final String ORDER_ID = "orderId";
        public static final String OWNER_ID = "ownerId";
        /**
         * The key string is "user", not "owner".
         */
        public static final String OWNER = "user";

        /**
         * Order query scope: "0" lists all orders, "1" only the user's own.
         */
        public static final String QUERY_ALL_ORDER = "0";
        public static final String QUERY_MY_ORDER = "1";

        public static final String HUAN_XIN_LOGIN_NAME = "huanxinName";

        public static final String ACCESSORIES_URL = "accessories_url";

        /** 添加配送单*/
        public static final String DISTRIBUTION_ORDER_ID = "distribution_order_id";

        public static final String CONTENT = "content";


        /** 查询订单*/
        public static final String ORDER_STATUS_NAME = "orderStatusName";
        public static final String ORDER_STATUS_CODE = "orderStatusCode";

        /**
         * An int code kept among the string keys, not a key itself.
         */
        public static final int SIGN_SUCCESS = 1;

        public static final String IMG_POSITION = "ImgPostion";
        public static final String IMG_ARRAY = "ImgArray";

        public static final String MAIN_CATEGORY_ID = "MainCategoryId";

        public static final String GARAGE_ID = "garage_id";
        public static final String GARAGE_NAME = "garage_name";

    }

    /**
     * Result codes occupy 2000 to 2006 and request codes 1000 to 1015, so the two ranges never
     * overlap.
     */
    public static class ResultCode{
        /**
         * Same-named request codes sit at no fixed offset: REQUEST_CODE_OTHER_EDIT 1000 pairs with
         * 2000, but REQUEST_CODE_BUSINESS 1004 with 2001 and REQUEST_CODE_LOGOUT 1012 with 2006.
         */
        public static final int RESULT_CODE_OTHER_EDIT = 2000;
        public static final int RESULT_CODE_BUSINESS = 2001;
        public static final int RESULT_CODE_ADD_COLLECTION_INFO = 2002;
        public static final int RESULT_CODE_AUDIT_CONFIRM = 2003;
        public static final int RESULT_CODE_AUDIT_CANCEL = 2004;
        public static final int RESULT_CODE_CANCEL_ORDER = 2005;

        public static final int RESULT_CODE_LOGOUT = 2006;

    }

    public static class RequestCode{
        /**
         * Every request code from 1000 to 1015 is used exactly once, so the next free value is
         * 1016.
         */
        public static final int REQUEST_CODE_EDIT_RECEIVE_ADDRESS = 1014;
        public static final int REQUEST_CODE_RECEIVE_ADDRESS_LIST = 1015;

        public static final int REQUEST_CODE_LOGOUT = 1012;

        /**
         * 我的页面requestCode
         */
        public static final int REQUEST_CODE_OTHER_EDIT = 1000;
        public static final int REQUEST_CODE_STORE_FRONT = 1001;
        public static final int REQUEST_CODE_PICK_IMAGE = 1002;
        public static final int REQUEST_CODE_CAPTURE_CAMEIA = 1003;
        public static final int REQUEST_CODE_BUSINESS = 1004;
        /**
         * 添加采集信息
         */
        public static final int REQUEST_CODE_BRAND = 1005;
        public static final int REQUEST_CODE_COLLECTION_INFO = 1006;
        public static final int REQUEST_CODE_CUT_IMAGE = 1007;

        /**
         * 订单详情
         */
        public static final int REQUEST_CODE_APPLY_RETURN_GOODS = 1008; //申请退货
        public static final int REQUEST_CODE_AUDIT_RETURN_GOODS = 1009; //通过退货申请
        public static final int REQUEST_CODE_CANCEL_ORDER = 1010;       //取消订单

        public static final int REQUEST_CODE_DISTRIBUTION_SCAN = 1011;  // 配送扫描

        /**
         * 修修帖：发表评论时回复
         */

        public static final int REQUEST_CODE_ADD_COMMENT = 1013;

    }

    /**
     * 订单类型
     */
    public static class OrderStatues{
        /**
         * ORDER_STATUES_COMPLELED and RETURN_AUDIT_STATUES_COMPLETED are both "completed", so that
         * string alone does not say which group it came from.
         */
        public static final String ORDER_STATUES_RETURNING = "returning";//退货中

        public static final String ORDER_STATUES_RETURNED = "returned";//拒绝退货
        public static final String ORDER_STATUES_COMPLELED = "completed";//完成订单

        /**
         * 退货审核状态
         */
        public static final String RETURN_AUDIT_STATUES_WAITAUDIT = "waitAudit";//待审核
        public static final String RETURN_AUDIT_STATUES_AUDITED = "audited";//采购方已审核
        public static final String RETURN_AUDIT_STATUES_CANCELED = "canceled";//采购方已取消
        public static final String RETURN_AUDIT_STATUES_COMPLETED = "completed";//已完成
    }




    /**
     * 标记
     */
    public static class Flag{
        public static final String FLAG_CAPTURE_DISTRIBUTION = "distribution";   //配送单扫描标记

        public static final String FLAG_ALL_CAN_EDIT = "allcanedit"; //新建配送单时标记

        public static final String FLAG_PART_EDIT = "partedit"; //根据订单生成配送单时标记

        public static final String FLAG_READONLY = "readonly"; //只读取配送单时标记

    }

    /**
     * 维修厂状态
     */
    public static class GarageState{
        /** 未关联*/
        public static final String GARAGE_STATE_UNRALATED = "unrelated";
        /** 待审核*/
        public static final String GARAGE_STATE_UNPROCESS = "unprocessed";
    }


    /**
     * Type strings for service-order messages, each the camelCase form of its constant's suffix.
     */
    public static class MsgType{

        public static final String TYPE_SERVICE_ORDER_CREATE = "serviceOrderCreate";

        public static final String TYPE_SERVICE_ORDER_LOC = "serviceOrderLoc";

        public static final String TYPE_SERVICE_ORDER_SERVICED = "serviceOrderServiced";

        public static final String TYPE_SERVICE_ORDER_COMPLETE = "serviceOrderComplete";

    }
}
