/*
 * Response type for one order's distribution detail: a DataEntity with amounts, parties, address,
 * order and send-order identifiers and status strings, holding a list of OrderItemListEntity
 * lines. Each line in turn lists PaListEntity records, each carrying an sn and a scan status. All
 * three levels are static nested classes with plain getters and setters, so each one can be built
 * on its own.
 */
package net.velrotia.model.VO;

import java.util.List;

public class DistributionDetailVO extends AbstractVO<DistributionDetailVO.DataEntity> {

    /**
     * No field is derived from another: totalAmount, actualPayAmount and totalFreight are each
     * stored as given, so nothing here keeps them consistent.
     */
    public static class DataEntity {

        private List<OrderItemListEntity> orderItemList;
        /**
         * actualPayAmount and totalAmount are float, which holds about seven significant digits,
         * while totalFreight and the item amounts are double.
         */
        private float actualPayAmount;
        private double totalFreight;
        private String consignee;
        /**
         * createAdmin, saleAssistUser and stationAssistUser are plain strings, stored exactly as
         * received.
         */
        private String createAdmin;
        /**
         * sendOrderStatus, operationStatus and orderStatus are three separate status strings;
         * setting one does not change the others.
         */
        private String sendOrderStatus;
        private String garageName;
        private String operationStatus;
        private float totalAmount;
        /**
         * sendCompleteDate is a String while orderDate is a long; no conversion between the two
         * happens here.
         */
        private String sendCompleteDate;
        private long orderDate;
        private String saleAssistUser;
        /**
         * orderId is an int and sendOrderId is a long; orderSn and sendOrderSn are separate string
         * identifiers.
         */
        private int orderId;
        private long sendOrderId; //物流单id
        private String sendOrderSn;
        private String stationAssistUser;
        private String orderSn;
        private String mobileNo;
        private String address;
        /**
         * Package count as an int, 0 when never set.
         */
        private int pkgNum;
        /**
         * Both booleans default to false; their setters drop the is prefix (setShowReturnType,
         * setBalanceFixed), while the getters keep the field names.
         */
        private boolean isShowReturnType;
        /**
         * paymentMethodName and orderStatus are free strings with no fixed set of values enforced
         * here, so a caller comparing them must match the stored text exactly.
         */
        private String paymentMethodName;
        private String orderStatus;
        private boolean isBalanceFixed;

        public boolean isBalanceFixed() {
            return isBalanceFixed;
        }

        public void setBalanceFixed(boolean balanceFixed) {
            this.isBalanceFixed = balanceFixed;
        }

        public boolean isShowReturnType() {
            return isShowReturnType;
        }

        public void setShowReturnType(boolean showReturnType) {
            this.isShowReturnType = showReturnType;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public void setPaymentMethodName(String paymentMethodName) {
            this.paymentMethodName = paymentMethodName;
        }

        public int getPkgNum() {
            return pkgNum;
        }

        public void setPkgNum(int pkgNum) {
            this.pkgNum = pkgNum;
        }

        /**
         * Getter and setter both use long, matching the field, so ids above the int range keep
         * their value.
         */
        public long getSendOrderId() {
            return sendOrderId;
        }

        public void setSendOrderId(long sendOrderId) {
            this.sendOrderId = sendOrderId;
        }

        /**
         * Stores the reference it is given; the list passed in is kept as it is, not copied.
         */
        public void setOrderItemList(List<OrderItemListEntity> orderItemList) {
            this.orderItemList = orderItemList;
        }

        public void setActualPayAmount(float actualPayAmount) {
            this.actualPayAmount = actualPayAmount;
        }

        public void setTotalFreight(double totalFreight) {
            this.totalFreight = totalFreight;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public void setCreateAdmin(String createAdmin) {
            this.createAdmin = createAdmin;
        }

        public void setSendOrderStatus(String sendOrderStatus) {
            this.sendOrderStatus = sendOrderStatus;
        }

        public void setGarageName(String garageName) {
            this.garageName = garageName;
        }

        public void setOperationStatus(String operationStatus) {
            this.operationStatus = operationStatus;
        }

        public void setTotalAmount(float totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setSendCompleteDate(String sendCompleteDate) {
            this.sendCompleteDate = sendCompleteDate;
        }

        public void setOrderDate(long orderDate) {
            this.orderDate = orderDate;
        }

        public void setSaleAssistUser(String saleAssistUser) {
            this.saleAssistUser = saleAssistUser;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setSendOrderSn(String sendOrderSn) {
            this.sendOrderSn = sendOrderSn;
        }

        public void setStationAssistUser(String stationAssistUser) {
            this.stationAssistUser = stationAssistUser;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        /**
         * Returns the stored list itself, which is null if never set; changes made to it show in
         * this object.
         */
        public List<OrderItemListEntity> getOrderItemList() {
            return orderItemList;
        }

        public float getActualPayAmount() {
            return actualPayAmount;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getCreateAdmin() {
            return createAdmin;
        }

        public String getSendOrderStatus() {
            return sendOrderStatus;
        }

        public String getGarageName() {
            return garageName;
        }

        public String getOperationStatus() {
            return operationStatus;
        }

        public float getTotalAmount() {
            return totalAmount;
        }

        public String getSendCompleteDate() {
            return sendCompleteDate;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public String getSaleAssistUser() {
            return saleAssistUser;
        }

        public int getOrderId() {
            return orderId;
        }

        public String getSendOrderSn() {
            return sendOrderSn;
        }

        public String getStationAssistUser() {
            return stationAssistUser;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getAddress() {
            return address;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        /**
         * One line of the order: supplier, product, quantity, unit price, freight and total as
         * doubles, image URL, item sn, freight grade, package info and its paList records.
         */
        public static class OrderItemListEntity {

            private String supplierName;
            /**
             * Nothing checks quantity times price against totalAmount; each amount is stored as
             * given.
             */
            private int quantity;
            private double price;
            private String prodName;
            private double freight;
            private String imageUrl;
            private String orderItemSn;
            private double totalAmount;
            private String freightGradeName;
            /**
             * packageInfo is a plain String that is not parsed here.
             */
            private String packageInfo;
            /**
             * Null until set, so code that walks from items down to scan records must check both
             * orderItemList and paList.
             */
            private List<PaListEntity> paList;

            public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setProdName(String prodName) {
                this.prodName = prodName;
            }

            public void setFreight(double freight) {
                this.freight = freight;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setOrderItemSn(String orderItemSn) {
                this.orderItemSn = orderItemSn;
            }

            public void setTotalAmount(double totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setFreightGradeName(String freightGradeName) {
                this.freightGradeName = freightGradeName;
            }

            public void setPackageInfo(String packageInfo) {
                this.packageInfo = packageInfo;
            }

            public void setPaList(List<PaListEntity> paList) {
                this.paList = paList;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public int getQuantity() {
                return quantity;
            }

            public double getPrice() {
                return price;
            }

            public String getProdName() {
                return prodName;
            }

            public double getFreight() {
                return freight;
            }

            /**
             * The declared return type is Object although the field is a String, so a caller needs
             * a cast or toString to work with it as text.
             */
            public Object getImageUrl() {
                return imageUrl;
            }

            public String getOrderItemSn() {
                return orderItemSn;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            /**
             * Like getImageUrl, this returns its String field typed as Object.
             */
            public Object getFreightGradeName() {
                return freightGradeName;
            }

            public String getPackageInfo() {
                return packageInfo;
            }

            public List<PaListEntity> getPaList() {
                return paList;
            }

            /**
             * A scan record holding sn, scanStatus and scanStatusName as three independent strings
             * that nothing here keeps in step.
             */
            public static class PaListEntity {

                private String scanStatusName;
                private String scanStatus;
                private String sn;

                public String getScanStatusName() {
                    return scanStatusName;
                }

                public void setScanStatusName(String scanStatusName) {
                    this.scanStatusName = scanStatusName;
                }

                public void setScanStatus(String scanStatus) {
                    this.scanStatus = scanStatus;
                }

                public void setSn(String sn) {
                    this.sn = sn;
                }

                public String getScanStatus() {
                    return scanStatus;
                }

                public String getSn() {
                    return sn;
                }
            }
        }
    }
}
