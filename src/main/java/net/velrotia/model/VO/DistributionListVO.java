/*
 * Holds a list response: the class fixes AbstractVO's type parameter to DataEntity, which pairs a
 * hasNext flag with a list of OrderListEntity rows. Every member only stores or returns a field.
 * Nothing is computed, validated or copied, so objects are filled through setters and read through
 * getters in any order. Unset primitives read as 0 or false and unset references as null.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 配送单列表接口返回VO
 */
public class DistributionListVO extends AbstractVO<DistributionListVO.DataEntity> {

    /**
     * Static nested, so it can be created without a DistributionListVO instance. Its getter for
     * hasNext is getHasNext rather than an is-prefixed name.
     */
    public static class DataEntity {

        private boolean hasNext;

        /**
         * The getter returns the very reference passed to setOrderList, so edits to the returned
         * list show up here. It is null until that setter runs, so check it before iterating.
         */
        private List<OrderListEntity> orderList;

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setOrderList(List<OrderListEntity> orderList) {
            this.orderList = orderList;
        }

        public boolean getHasNext() {
            return hasNext;
        }

        public List<OrderListEntity> getOrderList() {
            return orderList;
        }
        /**
         * One order row. Each field has its own getter and setter and no cross-field rule, so
         * totalAmount, totalFreight and totalQuantity are never derived from each other here.
         */
        public static class OrderListEntity {
            private String collectMoneyInfo;
            private long createDate;
            private String garageAddress;
            private String garageName;
            private int id;
            /**
             * Reached by two setter names and two getter names: setFirstDelivery and
             * setIsFirstDelivery both write this field, and isFirstDelivery and getIsFirstDelivery
             * both read it, so whichever setter ran last decides the value.
             */
            private boolean isFirstDelivery;
            private int orderId;
            private String orderSn;
            /**
             * pkgNum and totalQuantity are independent ints; nothing here relates one to the other
             * or rejects negative values.
             */
            private int pkgNum;
            private String sn;
            private String status;
            private String statusName;
            /**
             * A float, unlike the double totalFreight, so it keeps only about seven significant
             * digits; for example 12345678.9f reads back as 12345679.0.
             */
            private float totalAmount;
            private double totalFreight;
            private int totalQuantity;
            private String paymentMethod;
            private String paymentStatus;

            public String getCollectMoneyInfo() {
                return collectMoneyInfo;
            }

            public void setCollectMoneyInfo(String collectMoneyInfo) {
                this.collectMoneyInfo = collectMoneyInfo;
            }

            public boolean isFirstDelivery() {
                return isFirstDelivery;
            }

            public void setFirstDelivery(boolean firstDelivery) {
                isFirstDelivery = firstDelivery;
            }

            public String getPaymentMethod() {
                return paymentMethod;
            }

            public void setPaymentMethod(String paymentMethod) {
                this.paymentMethod = paymentMethod;
            }

            public String getPaymentStatus() {
                return paymentStatus;
            }

            public void setPaymentStatus(String paymentStatus) {
                this.paymentStatus = paymentStatus;
            }

            public int getPkgNum() {
                return pkgNum;
            }

            public void setPkgNum(int pkgNum) {
                this.pkgNum = pkgNum;
            }

            public int getTotalQuantity() {
                return totalQuantity;
            }

            public void setTotalQuantity(int totalQuantity) {
                this.totalQuantity = totalQuantity;
            }
            public void setId(int id) {
                this.id = id;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            public void setGarageName(String garageName) {
                this.garageName = garageName;
            }

            public void setTotalAmount(float totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setGarageAddress(String garageAddress) {
                this.garageAddress = garageAddress;
            }

            public void setTotalFreight(double totalFreight) {
                this.totalFreight = totalFreight;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public void setOrderSn(String orderSn) {
                this.orderSn = orderSn;
            }

            public void setIsFirstDelivery(boolean isFirstDelivery) {
                this.isFirstDelivery = isFirstDelivery;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }



            public int getId() {
                return id;
            }

            public String getSn() {
                return sn;
            }

            public String getStatus() {
                return status;
            }

            public String getStatusName() {
                return statusName;
            }

            public String getGarageName() {
                return garageName;
            }

            public float getTotalAmount() {
                return totalAmount;
            }

            public String getGarageAddress() {
                return garageAddress;
            }

            public double getTotalFreight() {
                return totalFreight;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public boolean getIsFirstDelivery() {
                return isFirstDelivery;
            }

            public int getOrderId() {
                return orderId;
            }
        }
    }
}
