/*
 * Response for a page of third-party transport orders. The payload handed to AbstractVO is a
 * DataBean object whose orderList holds the rows, one level deeper than in responses whose payload
 * is the list itself.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 第三方运输单列表接口的应答，data 里是一页运输单
 */
public class OtherTransOrderListVO extends AbstractVO<OtherTransOrderListVO.DataBean> {

    public static class DataBean {
        private List<OrderListBean> orderList;

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public static class OrderListBean {
            /**
             * A primitive long, so a missing id reads as 0.
             */
            private long id;
            private String sn;
            private String status;
            private String statusName;
            private int itemQuantity;
            /**
             * These totals are doubles here, while the detail response types the same amounts as
             * Strings.
             */
            private double totalFreight;
            private double totalAmount;
            private long createDate;
            private String garageName;
            /**
             * Named freightPayTypeInfo here but freightPayTypeName in the detail response, so code
             * that maps one to the other must use the right getter.
             */
            private String freightPayTypeInfo;

            public long getId() {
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

            public int getItemQuantity() {
                return itemQuantity;
            }

            public double getTotalFreight() {
                return totalFreight;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getGarageName() {
                return garageName;
            }

            public String getFreightPayTypeInfo() {
                return freightPayTypeInfo;
            }
        }
    }
}
