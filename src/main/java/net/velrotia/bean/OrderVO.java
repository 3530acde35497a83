/*
 * Order list response that does not extend AbstractVO: a success flag plus rows. Each row is one
 * order with its date, garage, status, total and the people attached to it.
 */
package net.velrotia.bean;

import java.util.List;

/**
 * 订单列表应答（旧格式）：{"success":bool,"rows":[…]}
 */
public class OrderVO {
    private boolean success;
    /**
     * Nothing here initialises rows, so callers should expect null as well as an empty list.
     */
    private List<RowsBean> rows;

    public boolean isSuccess() {
        return success;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        /**
         * orderId is a boxed Long and can be null, while orderDate is a primitive long that reads
         * as 0 when unset.
         */
        private Long orderId;
        private long orderDate;
        private String garageName;
        private String orderStatus;
        /**
         * The total is a double, so it needs formatting before it is shown as money.
         */
        private double totalAmount;
        // 驻点销售工程师
        private String stationAssistUser;
        // 法人姓名
        private String legalName;
        // 城市
        private String dcName;

        public Long getOrderId() {
            return orderId;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public String getGarageName() {
            return garageName;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public String getStationAssistUser() {
            return stationAssistUser;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getDcName() {
            return dcName;
        }
    }
}
