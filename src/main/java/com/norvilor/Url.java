/*
 * Holds the request paths of a remote HTTP service as string constants, with no methods and no
 * state. Most values are relative paths with no leading slash; they form a full address only after
 * BASE, which ends in a slash. Some contain positional placeholders such as %1$s and %2$s, which
 * String.format fills in. The two token-refresh values are complete URLs that already include
 * scheme and host. Block comments group related paths by business area.
 */
package com.norvilor;

public class Url {

    public static final String BASE = "https://api.service.example/";

    public static final String LOGIN = "admin/login.jhtml";

    public static final String UPDATE = "app/version/getLastedByPackName.jhtml"; //App更新
    public static final String ADDRESS_BOOK = "admins/list.jhtml";//通讯录
    /**
     * Unlike most entries, this and PRODUCT_DETAIL name an .html page under mobile/xmall rather
     * than a .jhtml endpoint.
     */
    public static final String CAR_MODELS = "mobile/xmall/carModels.html";//车型
    public static final String SIGN = "hr/sign/sign.jhtml";//签到
    public static final String SIGN_QUEYR_TIME = "hr/sign/signDate.jhtml";//考勤查询
    public static final String SIGN_LIST = "hr/sign/listByDay.jhtml";//签到列表
    public static final String QUERY_ORDRE = "orders/admins/simpleOrderList.jhtml";//快捷订货

    /*快赔相关*/
    public static final String RETURN_GOODS_AUDIT ="orders/returnOrderAuditInfo.jhtml";//退货审核
    public static final String RETURN_GOODS_CONFIRM = "orders/confirmReturnOrder.jhtml";//退货确认
    public static final String RETURN_GOODS_CANCEL = "orders/cancelReturnOrder.jhtml";//退货取消

    /*一键支付确认发货*/
    public static final String SCAN_INFO = "orders/scan.jhtml";

    /*配送员相关*/
    public static final String DISTRIBUTION_LIST = "deliveryman/sendOrder/list.jhtml";//配单列表
    public static final String DISTRIBUTION_DETAIL = "deliveryman/sendOrder/info.jhtml";//配单详情(扫码详情)
    public static final String DISTRIBUTION_CONFIRM_GOODS = "deliveryman/sendOrder/completeSendOrder.jhtml";//确认发货
    public static final String DISTRIBUTION_CLAIM_GOODS = "deliveryman/sendOrder/quickStockout.jhtml";//确认领货
    public static final String DISTRIBUTION_REFUSE_GOODS = "deliveryman/sendOrder/rejectOrder.jhtml";//取消发货
    /**
     * Differs from SCAN_INFO, which sits under orders/ rather than deliveryman/sendOrder/, so the
     * two constants reach different endpoints.
     */
    public static final String SCAN = "deliveryman/sendOrder/mobileScan.jhtml";//扫码

    /*报修订单相关*/
    public static final String BAOXIU_ORDER_LIST = "admin/repairOrder/list.jhtml?pageNo=%1$s&adminId=%2$s";//报修订单,查询接口
    /**
     * The placeholders are positional: %1$s becomes the path segment before .jhtml and %2$s the
     * adminId query value. For example, String.format(BAOXIU_ORDER_DETAIL, 15, 7) gives
     * admin/repairOrder/15.jhtml?adminId=7. Given too few arguments, String.format throws
     * MissingFormatArgumentException.
     */
    public static final String BAOXIU_ORDER_DETAIL = "admin/repairOrder/%1$s.jhtml?adminId=%2$s";//报修订单查看详细
    public static final String BAOXIU_ORDER_DETAIL_REMARK= "admin/repairOrder/comment.jhtml";//报修订单查看详细修改订购单备注
    public static final String BAOXIU_ORDER_DETAIL_COMMON_UPDATE= "admin/repairOrder/updateAdmin.jhtml";//报修订单查看详细修改负责人、关注人
    /**
     * Takes only the id argument and sends no userType, whereas the two selectAdmins paths below
     * fix userType=Admin in the query.
     */
    public static final String BAOXIU_ORDER_DETAIL_COMMON_SHOW_AND_SELECT= "admin/repairOrder/getAllAdmins.jhtml?id=%1$s";//报修订单查看详细获取负责人、关注人:User默认, Admin ,ALL
    /**
     * This and the next constant hold the identical string, so both resolve to the same request
     * once the id is formatted in.
     */
    public static final String BAOXIU_ORDER_DETAIL_COMMON_SHOW= "admin/repairOrder/selectAdmins.jhtml?id=%1$s&userType=Admin";//报修订单查看详细获取负责人、关注人:User默认,Admin
    public static final String BAOXIU_ORDER_DETAIL_COMMON_SHOW_CAN_SETTING= "admin/repairOrder/selectAdmins.jhtml?id=%1$s&userType=Admin";//报修订单查看详细获取可选负责人、关注人:User默认,Admin

    /*通讯录相关*/
    public static final String ADDRESS_USER_UNLOCK = "admins/unlock.jhtml";//锁定或者解绑用户信息保存接口
    /**
     * The numeric segment is literal, not a placeholder, so this path is complete without a
     * String.format call.
     */
    public static final String ADDRESS_USER_INFO = "admins/47.jhtml";//锁定或者解绑用户信息列表接口
    public static final String ADDRESS_USER_RESET_PASSWORD = "admins/resetPass.jhtml";//重置密码
    public static final String ADDRESS_GET_AREA = "common/area/listWithAll.jhtml";//获取地区

    /*配送单统计*/
    public static final String DELIVER_COUNT = "deliveryCenter/express/deliveringStat.jhtml";//配送统计
    public static final String DELIVER_COUNT_GET_CENTER = "common/logistics/findDeliveryCentersByAuth.jhtml";//获取用户配送中心

    public static final String RETURN_GOODS = "orders/returnOrderApply.jhtml";//退货单申请

    /*邀请报价*/
    public static final String INQUIRY_QUOTATION = "admin/orders/enquiryOrder/quotation/%1$s.jhtml";//询价单详情
    /**
     * Takes one argument through %1$s; String.format(INQUIRY_SHOP, 9) gives
     * admin/orders/enquiryOrder/quotations/groupList/enquiry/9.jhtml.
     */
    public static final String INQUIRY_SHOP = "admin/orders/enquiryOrder/quotations/groupList/enquiry/%1$s.jhtml";//分页查询已报价店铺报价详情
    public static final String ADD_COMMENT = "garages/comments/add.jhtml";//添加点评

    /*补单*/
    public static final String BATCHLIST = "admin/orders/bulkOrder/page.jhtml";//补单分页查询 代理商create用

    /*添加供应商评论*/
    public static final String ADD_SUPPLIER_COMMENT = "admin/suppliers/comments/add.jhtml";//添加供应商点评

    /*供应商查询*/
    public static final String ACCESORIESLIST = "owner/serviceShop/listShopContract.jhtml";
    public static final String COLLECTION_BUSINESS = "owner/serviceCategory/list.jhtml";//收款账户类型

    /*供应商信息采集*/
    public static final String COLLECTION_LIST = "member/acquisition/list.jhtml";//列表
    public static final String COLLECTION_INFO = "member/acquisition/acquisitionInfo.jhtml";//信息详情
    public static final String UPLOAD = "member/acquisition/upload.jhtml";//提交信息
    public static final String UP_IMAGE = "member/acquisition/uploadImage.jhtml";//上传图片
    public static final String CHECKMOBILE = "member/acquisition/isValidMobile.jhtml";//校验手机号

    /*车主认证*/
    public static final String UNLOCK = "garages/unlocker.jhtml";//车主认证

    /*地址管理*/
    public static final String RECEIVE_ADDRESS = "garages/receivers.jhtml";//账户所有收货人信息
    public static final String EDIT_RECEIVE_ADDRESS = "garages/receivers/saveOrUpdate.jhtml";//添加/编辑收货人

    /* 黑名单管理*/
    public static final String BLACK_LIST = "garages/blackList.jhtml";//黑名单列表

    /*忘记密码*/
    public static final String RESET_PASSWORD = "garages/password.jhtml";//重置密码
    public static final String RESET_INQUERY = "garages/resetInquery.jhtml";

    public static final String	PRODUCT_DETAIL = "mobile/xmall/productDetail.html";//商品详情
    public static final String	GETKEYWORD = "products/associationWord.jhtml"; //关键字查询

    /*刷新token*/
    public static final String USER_TOKEN_REFRESH_NEW="https://api.service.example/token/refresh.jhtml";
    public static final String USER_TOKEN_REFRESH="https://api.service.example/members/auth/token/refresh.jhtml";

    /*获取环信的用户名*/
    public static final String GET_IMUSERINFO="horn/im/user/Admin/%1$s.jhtml";
    /*消息轮询*/
    public static final String HORN_USER_SIGN="im/horn/user/sign.jhtml";

    /*供应商启用与禁用*/
    public static final String SUPPLIER_STATUS_ALT="admin/suppliers/enableSupplier.jhtml";

    /*订单统计*/
    public static final String ORDER_COUNT_LIST="admin/xiuxiu/rpt/page.jhtml";

    /*订单统计 获取所有的城市代码*/
    public static final String ORDER_CITY_CODE="orders/admins/getMyCityInfo.jhtml";

    /*访问地址获取接口*/
    public static final String GARAGE_CITY_CODE="garages/getMyCityInfo.jhtml";

    /*获取修车厂百度地图的坐标*/
    public static final String GARAGE_BAIDU_COORDINATE="garages/myGarageCoordinates.jhtml";

    /*抢单*/
    public static final String WENDA_ADMIN_GOODS_LIST="admins/products/list.jhtml";
    public static final String WENDA_SUPPLIER_GOODS_DETAIL="products/simpleProductDetail.jhtml";

    /*取消订单*/
    public static final String CANCEL_ORDER="orders/cancelOrder.jhtml";

    /*运费发货记录列表*/
    public static final String FREIGHT_PAY_LIST = "admin/freight/order/page.jhtml";
    /*运费发货记录详情*/
    public static final String FREIGHT_PAY_DETAIL = "admin/freight/order/%1$s/info.jhtml";
    /*运费发货记录 确认发货 /admin/freight/order/{id}/confirm.jhtml*/
    public static final String FREIGHT_PAY_SUBMIT = "admin/freight/order/%1$s/confirm.jhtml";

    /*其他运单列表*/
    public static final String OTHER_TRANS_ORDER_LIST = "admin/transportOrder/list.jhtml";
    /*其他运单详情*/
    public static final String OTHER_TRANS_ORDER_DETAILS = "admin/transportOrder/info.jhtml";


}
