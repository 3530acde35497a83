/*
 * Response for the details of one third-party transport order. DataBean groups sender fields,
 * receiver fields, money fields, the order date and an item list, all read through getters. Money
 * values here are Strings, while the list response types the same totals as doubles, so the two
 * screens handle the amounts differently.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 第三方运输单详情接口的应答：发货方、收货方、金额和货物明细
 */
public class OtherTransOrderDetailsVO extends AbstractVO<OtherTransOrderDetailsVO.DataBean> {

    public static class DataBean {
        private String sn;
        private String statusName;
        /**
         * Sender side: supplier name, contact name, phone and the starting station.
         */
        private String delivererSupplierName;
        private String delivererName;
        private String delivererPhone;
        private String startStationName;
        /**
         * Receiver side: receiverName, receiverConsignee, receiverMobileNo and address. The phone
         * is a String, so leading zeros and symbols are kept.
         */
        private String receiverName;
        private String receiverConsignee;
        private String receiverMobileNo;
        private String address;
        /**
         * totalFreight, totalAmount and transferMoneyInfo are Strings shown as given; any
         * arithmetic needs parsing first.
         */
        private String totalFreight;
        private String totalAmount;
        /**
         * A separate int, not derived from itemList, so this class does not guarantee that it
         * equals itemList.size().
         */
        private int itemQuantity;
        /**
         * A number, not formatted text.
         */
        private long orderDate;
        private String freightPayTypeName;
        private String remark;
        private String transferMoneyInfo;
        private List<ItemListBean> itemList;

        public String getSn() {
            return sn;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getDelivererSupplierName() {
            return delivererSupplierName;
        }

        public String getDelivererName() {
            return delivererName;
        }

        public String getDelivererPhone() {
            return delivererPhone;
        }

        public String getStartStationName() {
            return startStationName;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverConsignee() {
            return receiverConsignee;
        }

        public String getReceiverMobileNo() {
            return receiverMobileNo;
        }

        public String getAddress() {
            return address;
        }

        public String getTotalFreight() {
            return totalFreight;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public int getItemQuantity() {
            return itemQuantity;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public String getFreightPayTypeName() {
            return freightPayTypeName;
        }

        public String getRemark() {
            return remark;
        }

        public String getTransferMoneyInfo() {
            return transferMoneyInfo;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        /**
         * One line of goods: its name, an int quantity, its own status name and a remark.
         */
        public static class ItemListBean {
            private String name;
            private int quantity;
            private String statusName;
            private String remark;

            public String getName() {
                return name;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getStatusName() {
                return statusName;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
