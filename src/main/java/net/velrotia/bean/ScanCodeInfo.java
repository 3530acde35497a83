/*
 * Holds one order item's display and scan state as mutable fields: identity, name, supplier,
 * amounts, status, return-audit result, image, comment count and scanned codes. Most number-like
 * values (quantity, price, totalAmount, freightPrice) are Strings, while deliveryQuantity is a
 * long and commentNum an int, so callers convert before comparing. No method computes anything;
 * each getter returns what its setter last stored, and unset fields read as 0, false or null.
 */
package net.velrotia.bean;

public class ScanCodeInfo {
    /**
     * Boxed Long that is null until set; isMyOrder below is a primitive that defaults to false.
     */
    private Long orderItemId;
    private boolean isMyOrder;
    private String orderItemSn;
    //商品名称
    private String orderItemName;
    //数量
    private String quantity;
    /**
     * deliveryQuantity is a long while quantity is a String. A quantity of "5" must be parsed
     * before it can be compared with a deliveryQuantity of 3.
     */
    private long deliveryQuantity;
    /**
     * price is kept as a String with no number checks, so any text set here is returned unchanged.
     */
    private String price;
    //费用
    private String totalAmount;
    //供应商名字
    private String suplierName;
    //运费
    private String freightPrice;
    //运费拓展
    private String freightExt;
    //是否是二维码标签
    private boolean isShowScanCode;
    //扫描出来的编号
    private String scanCodes;
    //订单状态
    private String orderItemStatus;
    //订单状态名称
    private String orderItemStatusName;
    //申请退货结果
    private String returnAuditStatus;

    /**
     * Stored as given; null until setImageUrl is called.
     */
    private String imageUrl;

    //留言数量
    private int commentNum;

    /**
     * Defaults to 0 when never set.
     */
    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getOrderItemStatusName() {
        return orderItemStatusName;
    }

    public void setOrderItemStatusName(String orderItemStatusName) {
        this.orderItemStatusName = orderItemStatusName;
    }

    public String getOrderItemSn() {
        return orderItemSn;
    }

    public void setOrderItemSn(String orderItemSn) {
        this.orderItemSn = orderItemSn;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public long getDeliveryQuantity() {
        return deliveryQuantity;
    }

    public void setDeliveryQuantity(long deliveryQuantity) {
        this.deliveryQuantity = deliveryQuantity;
    }

    public String getReturnAuditStatus() {
        return returnAuditStatus;
    }

    public void setReturnAuditStatus(String returnAuditStatus) {
        this.returnAuditStatus = returnAuditStatus;
    }

    /**
     * setShowScanCode and setIsShowScanCode both write isShowScanCode, and isShowScanCode() is its
     * only reader, so whichever setter runs last decides the value.
     */
    public void setShowScanCode(boolean showScanCode) {
        isShowScanCode = showScanCode;
    }

    public String getOrderItemStatus() {
        return orderItemStatus;
    }

    public void setOrderItemStatus(String orderItemStatus) {
        this.orderItemStatus = orderItemStatus;
    }

    /**
     * Reads the same field that setMyOrder writes; false until set.
     */
    public boolean isMyOrder() {
        return isMyOrder;
    }

    public void setMyOrder(boolean myOrder) {
        isMyOrder = myOrder;
    }

    public String getOrderItemName() {
        return orderItemName;
    }

    public void setOrderItemName(String orderItemName) {
        this.orderItemName = orderItemName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFreightExt() {
        return freightExt;
    }

    public void setFreightExt(String freightExt) {
        this.freightExt = freightExt;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSuplierName() {
        return suplierName;
    }

    public void setSuplierName(String suplierName) {
        this.suplierName = suplierName;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }



    /**
     * scanCodes is one String; nothing here splits, counts or validates the codes inside it.
     */
    public String getScanCodes() {
        return scanCodes;
    }

    public void setScanCodes(String scanCodes) {
        this.scanCodes = scanCodes;
    }

    public boolean isShowScanCode() {
        return isShowScanCode;
    }


    /**
     * Alternate setter name for the same flag that setShowScanCode writes.
     */
    public void setIsShowScanCode(boolean isShowScanCode) {
        this.isShowScanCode = isShowScanCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
