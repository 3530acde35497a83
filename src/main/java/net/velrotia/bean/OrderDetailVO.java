/*
 * Holds an order-detail response as a three-level tree of mutable beans. The outer object carries
 * status, msg and success plus one DataBean. The DataBean carries order-level amounts, parties and
 * states plus a list of OrderItemListBean, and each item carries its own amounts and states plus
 * two lists of sn-only beans. No method computes anything: each getter returns the field as last
 * set and each setter overwrites it, so values stay at Java defaults (0, false, null) until set.
 * Callers walk data, then orderItemList, then stockupList or labelList, and must null-check each
 * step because no constructor fills them.
 */
package net.velrotia.bean;

import java.util.List;

public class OrderDetailVO {

    /**
     * status is an int and success a separate boolean; nothing here ties the two together, so a
     * caller must check whichever one it relies on.
     */
    private int status;

    /**
     * Stays null until setData is called, and every order-level value is reached through this
     * reference.
     */
    private DataBean data;
    private String msg;
    private boolean success;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Order-level values. The amount fields are doubles stored exactly as given; nothing here
     * checks that coupon, balance and coin discounts, freight and actualPayAmount add up against
     * totalAmount.
     */
    public static class DataBean {
        // 用券抵扣
        private double couponDiscount;
        // 用余额抵扣
        private double balanceDiscount;
        // 实际支付
        private double actualPayAmount;
        // 运费
        private double totalFreight;
        // 配件总额
        private double totalAmount;
        // 是否显示主账号订单 true显示  false隐藏
        private boolean isDetailVisiable;
        // 使用xx币抵扣的金额
        private double xxCoinDiscount;
        // 支付状态名称
        private String paymentStatusName;
        //物流
        private String deliveryCenterInfo;
        /**
         * orderId is a primitive long that reads 0 when unset, while garageId below is a boxed
         * Long that stays null, so code comparing ids must handle both cases.
         */
        private long orderId;
        /**
         * totalQuantity is a String, unlike the int quantity on each item, so it must be parsed
         * before any arithmetic, e.g. "7" to 7.
         */
        private String totalQuantity;
        /**
         * orderDate is a raw long with no conversion here and reads 0 when never set.
         */
        private long orderDate;
        /**
         * 运营状态名称
         */
        private String operationStatus;

        /**
         * 车行名称
         */
        private String garageName;
        /**
         * paymentStatus and paymentStatusName are independent fields; neither setter updates the
         * other, so they can disagree if only one is set.
         */
        private String paymentStatus;
        /**
         * The setter stores the caller's list reference and the getter returns that same list, so
         * changes made through either side show up on this bean.
         */
        private List<OrderItemListBean> orderItemList;
        private String orderSn;
        private Long garageId;
        /**
         * orderStatus and operationStatus are separate strings with no mapping between them here.
         */
        private String orderStatus;
        /**
         * Both assist-user fields are kept as opaque strings; nothing in this class parses them.
         */
        private String saleAssistUserInfo;
        private String stationAssistUserInfo;

        /**
         * consignee, mobileNo and address are separate fields; the latter two are declared further
         * down next to their accessors and default to null.
         */
        private String consignee;//收货人
        private String createAdmin;

        /**
         * paymentMethod and paymentMethodName are set independently; neither is derived from the
         * other.
         */
        private String paymentMethod;
        //付款方式名称
        private String paymentMethodName;
        //物流等级名称
        private String logisticsLevelName;

        /**
         * Stored as an opaque string with no parsing here.
         */
        private String collectMoneyInfo;
        /**
         * Order-level comment count, default 0; it is not summed from the per-item commentNum
         * values.
         */
        private int saleOrderCommentNum;

        private String orderChannel;
        /**
         * A boxed Boolean, so it has three states: null when never set, true or false. Unboxing
         * getValetOrder() straight into a boolean throws NullPointerException in the null case.
         */
        private Boolean isValetOrder;


        public Boolean getValetOrder() {
            return isValetOrder;
        }

        public void setValetOrder(Boolean valetOrder) {
            isValetOrder = valetOrder;
        }

        public String getCollectMoneyInfo() {
            return collectMoneyInfo;
        }

        public void setCollectMoneyInfo(String collectMoneyInfo) {
            this.collectMoneyInfo = collectMoneyInfo;
        }

        public String getLogisticsLevelName() {
            return logisticsLevelName;
        }

        public void setLogisticsLevelName(String logisticsLevelName) {
            this.logisticsLevelName = logisticsLevelName;
        }

        public int getSaleOrderCommentNum() {
            return saleOrderCommentNum;
        }

        public void setSaleOrderCommentNum(int saleOrderCommentNum) {
            this.saleOrderCommentNum = saleOrderCommentNum;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public void setCouponDiscount(double couponDiscount) {
            this.couponDiscount = couponDiscount;
        }

        public String getOrderChannel() {
            return orderChannel;
        }

        public void setOrderChannel(String orderChannel) {
            this.orderChannel = orderChannel;
        }

        public double getBalanceDiscount() {
            return balanceDiscount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public void setPaymentMethodName(String paymentMethodName) {
            this.paymentMethodName = paymentMethodName;
        }

        public String getDeliveryCenterInfo() {
            return deliveryCenterInfo;
        }

        public void setDeliveryCenterInfo(String deliveryCenterInfo) {
            this.deliveryCenterInfo = deliveryCenterInfo;
        }

        public double getActualPayAmount() {
            return actualPayAmount;
        }

        public void setActualPayAmount(double actualPayAmount) {
            this.actualPayAmount = actualPayAmount;
        }

        public void setBalanceDiscount(double balanceDiscount) {
            this.balanceDiscount = balanceDiscount;
        }

        /**
         * isDetailVisiable() and getIsDetailVisiable() read the same field, and setDetailVisiable
         * and setIsDetailVisiable both write it. Either naming can be used, and the last call
         * wins.
         */
        public boolean isDetailVisiable() {
            return isDetailVisiable;
        }

        public void setDetailVisiable(boolean detailVisiable) {
            isDetailVisiable = detailVisiable;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTotalFreight(double totalFreight) {
            this.totalFreight = totalFreight;
        }

        public double getXxCoinDiscount() {
            return xxCoinDiscount;
        }

        public void setXxCoinDiscount(double xxCoinDiscount) {
            this.xxCoinDiscount = xxCoinDiscount;
        }

        /**
         * Second accessor pair over the same isDetailVisiable field. Because there is one shared
         * field, the two pairs cannot drift apart.
         */
        public boolean getIsDetailVisiable() {
            return isDetailVisiable;
        }

        public void setIsDetailVisiable(boolean isDetailVisiable) {
            this.isDetailVisiable = isDetailVisiable;
        }

        public String getPaymentStatusName() {
            return paymentStatusName;
        }

        public void setPaymentStatusName(String paymentStatusName) {
            this.paymentStatusName = paymentStatusName;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(String totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(long orderDate) {
            this.orderDate = orderDate;
        }

        public String getOperationStatus() {
            return operationStatus;
        }

        public void setOperationStatus(String operationStatus) {
            this.operationStatus = operationStatus;
        }

        public String getGarageName() {
            return garageName;
        }

        public void setGarageName(String garageName) {
            this.garageName = garageName;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public void setPaymentStatus(String paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public Long getGarageId() {
            return garageId;
        }

        public void setGarageId(Long garageId) {
            this.garageId = garageId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getSaleAssistUserInfo() {
            return saleAssistUserInfo;
        }

        public void setSaleAssistUserInfo(String saleAssistUserInfo) {
            this.saleAssistUserInfo = saleAssistUserInfo;
        }

        /**
         * areaName is declared below these accessors and stays null until set.
         */
        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        private String areaName;

        public String getCreateAdmin() {
            return createAdmin;
        }

        public void setCreateAdmin(String createAdmin) {
            this.createAdmin = createAdmin;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        private String address;

        public String getStationAssistUserInfo() {
            return stationAssistUserInfo;
        }

        public void setStationAssistUserInfo(String stationAssistUserInfo) {
            this.stationAssistUserInfo = stationAssistUserInfo;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        /**
         * mobileNo is declared just below and stays null until set.
         */
        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        private String mobileNo;

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public void setOrderItemList(List<OrderItemListBean> orderItemList) {
            this.orderItemList = orderItemList;
        }

        /**
         * Per-item values. totalAmount here belongs to the item and is independent of
         * DataBean.totalAmount. No method derives it from price and quantity: with price 12.5 and
         * quantity 4 it stays at whatever was set, not 50.
         */
        public static class OrderItemListBean {
            //申请退货结果
            private String returnAuditStatus;
            private double price;
            /**
             * Boxed Long, null when unset, unlike the primitive DataBean.orderId.
             */
            private Long orderItemId;
            /**
             * quantity is an int while deliveryQuantity is a String. Comparing delivered with
             * ordered needs a parse first, e.g. "3" against 4.
             */
            private int quantity;
            private String freightGradeName;
            private String deliveryQuantity;
            private double freight;
            private String imageUrl;
            private String packageInfo;
            /**
             * orderItemStatus and orderItemStatusName are set separately and are not kept in step.
             */
            private String orderItemStatus;
            private String orderItemStatusName;
            private double totalAmount;
            /**
             * Read by both isMyOrder() and getIsMyOrder(), and written by both setMyOrder and
             * setIsMyOrder.
             */
            private boolean isMyOrder;
            private String orderItemSn;
            //商品名称
            private String orderItemName;

            //供应商名称
            private String supplierName;

            //售后状态
            private String afterSaleStatus;
            //留言条数
            private int commentNum;
            //备货单列表
            private List<StockupListBean> stockupList;
            //标签列表
            private List<LabelListBean> labelList;

            public int getCommentNum() {
                return commentNum;
            }

            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public String getReturnAuditStatus() {
                return returnAuditStatus;
            }

            public void setReturnAuditStatus(String returnAuditStatus) {
                this.returnAuditStatus = returnAuditStatus;
            }

            /**
             * Same field as getIsMyOrder(); both setter spellings below write it, so either form
             * sees the latest value.
             */
            public boolean isMyOrder() {
                return isMyOrder;
            }

            public void setMyOrder(boolean myOrder) {
                isMyOrder = myOrder;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public Long getOrderItemId() {
                return orderItemId;
            }

            public void setOrderItemId(Long orderItemId) {
                this.orderItemId = orderItemId;
            }

            public String getAfterSaleStatus() {
                return afterSaleStatus;
            }

            public void setAfterSaleStatus(String afterSaleStatus) {
                this.afterSaleStatus = afterSaleStatus;
            }

            public String getOrderItemName() {
                return orderItemName;
            }

            public void setOrderItemName(String orderItemName) {
                this.orderItemName = orderItemName;
            }

            public String getFreightGradeName() {
                return freightGradeName;
            }

            public void setFreightGradeName(String freightGradeName) {
                this.freightGradeName = freightGradeName;
            }

            public String getOrderItemStatusName() {
                return orderItemStatusName;
            }

            public void setOrderItemStatusName(String orderItemStatusName) {
                this.orderItemStatusName = orderItemStatusName;
            }

            public String getDeliveryQuantity() {
                return deliveryQuantity;
            }

            public void setDeliveryQuantity(String deliveryQuantity) {
                this.deliveryQuantity = deliveryQuantity;
            }

            public String getOrderItemStatus() {
                return orderItemStatus;
            }

            public void setOrderItemStatus(String orderItemStatus) {
                this.orderItemStatus = orderItemStatus;
            }

            public double getFreight() {
                return freight;
            }

            public void setFreight(double freight) {
                this.freight = freight;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(double totalAmount) {
                this.totalAmount = totalAmount;
            }

            public String getPackageInfo() {
                return packageInfo;
            }

            public void setPackageInfo(String packageInfo) {
                this.packageInfo = packageInfo;
            }

            public boolean getIsMyOrder() {
                return isMyOrder;
            }

            public void setIsMyOrder(boolean isMyOrder) {
                this.isMyOrder = isMyOrder;
            }

            public String getOrderItemSn() {
                return orderItemSn;
            }

            public void setOrderItemSn(String orderItemSn) {
                this.orderItemSn = orderItemSn;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            /**
             * stockupList and labelList stay null until set, and the getters return the stored
             * list itself rather than a copy.
             */
            public List<StockupListBean> getStockupList() {
                return stockupList;
            }

            public void setStockupList(List<StockupListBean> stockupList) {
                this.stockupList = stockupList;
            }

            public List<LabelListBean> getLabelList() {
                return labelList;
            }

            public void setLabelList(List<LabelListBean> labelList) {
                this.labelList = labelList;
            }

            /**
             * Holds a single sn. It is shaped like StockupListBean but is a distinct type, so
             * label and stockup lists cannot be mixed.
             */
            public static class LabelListBean{
                private String sn;

                public String getSn() {
                    return sn;
                }

                public void setSn(String sn) {
                    this.sn = sn;
                }
            }

            /**
             * Holds a single sn for one stockup entry; null until setSn is called.
             */
            public static class StockupListBean{
                private String sn;

                public String getSn() {
                    return sn;
                }

                public void setSn(String sn) {
                    this.sn = sn;
                }
            }
        }
    }

}
