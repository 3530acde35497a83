/*
 * Carries one return request for an order item: the item id, quantity, amount and reason, all kept
 * as Strings exactly as set, plus a list of ReturnGoodsAdapter.ImgBean entries. There is no
 * validation or conversion, so callers parse quantity and amount themselves and must expect null
 * for anything never set.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.adapter.ReturnGoodsAdapter;

public class ReturnGoodsApplyInfo {


    /**
     * orderItemId is a String here, while OrderDetailVO items use a Long, so callers convert
     * between the two.
     */
    private String orderItemId;
    private String returnQuantity;
    private String returnAmount;
    private String reason;
    /**
     * The setter stores the given list reference and the getter returns it unchanged.
     */
    private List<ReturnGoodsAdapter.ImgBean> imgList;

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(String returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(String returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<ReturnGoodsAdapter.ImgBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ReturnGoodsAdapter.ImgBean> imgList) {
        this.imgList = imgList;
    }
}
