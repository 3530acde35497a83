/*
 * Response to looking up an order by a scanned code. DataBean holds the order header: number,
 * amounts, date, status, consignee, garage, address, phone, staff and delivery centre text. It
 * also holds a list of order items. Each item carries price, quantity, packing text, amounts, an
 * image string and two lists of SnBean entries.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 扫码查询订单的应答
 */
public class ScanInfoVO extends AbstractVO<ScanInfoVO.DataBean> {

    public static class DataBean {
        /**
         * A boxed Long, so it is null when the response lacks it, and unboxing it then throws.
         */
        private Long orderId;
        private String orderSn;
        /**
         * Doubles, so a sum of item amounts can differ from these by rounding: 0.1 plus 0.2 is
         * 0.30000000000000004 in double arithmetic.
         */
        private double totalFreight;
        private double totalAmount;
        private long orderDate;
        private String orderStatus;
        private String consignee;
        private String garageName;
        private String address;
        private String mobileNo;
        /**
         * The staff and delivery centre fields are plain display text.
         */
        private String stationAssistUserInfo;
        private String saleAssistUserInfo;
        private String createAdmin;
        private String deliveryCenterInfo;
        /**
         * A String, while each item's quantity is an int. Items of 2 and 3 add up to 5, which must
         * be converted before it can be compared with "5".
         */
        private String totalQuantity;
        private List<OrderItemListBean> orderItemList;

        public Long getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public double getTotalFreight() {
            return totalFreight;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getGarageName() {
            return garageName;
        }

        public String getAddress() {
            return address;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getStationAssistUserInfo() {
            return stationAssistUserInfo;
        }

        public String getSaleAssistUserInfo() {
            return saleAssistUserInfo;
        }

        public String getCreateAdmin() {
            return createAdmin;
        }

        public String getDeliveryCenterInfo() {
            return deliveryCenterInfo;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public static class OrderItemListBean {
            private String orderItemName;
            private double price;
            private int quantity;
            private String packageInfo;
            /**
             * Each item has its own totalAmount and freight besides price and quantity; nothing
             * here checks that totalAmount equals price times quantity.
             */
            private double totalAmount;
            private double freight;
            private String imageUrl;
            // 备货单列表
            private List<SnBean> stockupList;
            // 标签列表
            private List<SnBean> labelList;

            public String getOrderItemName() {
                return orderItemName;
            }

            public double getPrice() {
                return price;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getPackageInfo() {
                return packageInfo;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public double getFreight() {
                return freight;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public List<SnBean> getStockupList() {
                return stockupList;
            }

            public List<SnBean> getLabelList() {
                return labelList;
            }

            public static class SnBean {
                private String sn;
            }
        }
    }
}
