/*
 * Mutable holder for one order item in a return request, filled through setters.
 */
package net.velrotia.bean;

/**
 * 申请退货的订单商品
 */
public class OrderItemInfo {
    /**
     * A boxed Long, so it is null until set, and unboxing it before setOrderItemId has been called
     * throws NullPointerException.
     */
    private Long orderItemId;
    private String orderItemName;
    /**
     * Quantity and price are Strings, so arithmetic on them needs parsing first, and text that is
     * not a number makes the parse fail.
     */
    private String quantity;
    private String price;

    public Long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getOrderItemName() {
        return orderItemName;
    }

    public void setOrderItemName(String orderItemName) {
        this.orderItemName = orderItemName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
