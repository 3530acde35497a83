/*
 * Models one page of order statistics under AbstractVO. DataBean carries the date range the server
 * used, as text, and a list of OrderStatBean rows. Each row holds a city, a delivery centre, an
 * order count and an amount.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 订单统计分页；startDate/endDate 是服务器实际使用的统计区间（yyyy-MM-dd）
 */
public class OrderCountListVO extends AbstractVO<OrderCountListVO.DataBean> {

    public static class DataBean {
        /**
         * Plain strings, so comparing or reformatting them means parsing them first.
         */
        private String startDate;
        private String endDate;
        private List<OrderStatBean> orderStat;

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public List<OrderStatBean> getOrderStat() {
            return orderStat;
        }

        public static class OrderStatBean {
            private String cityName;
            private String deliveryCenterName;
            private int orderNum;
            // 代收金额
            private String totalAmount;

            public String getCityName() {
                return cityName;
            }

            public String getDeliveryCenterName() {
                return deliveryCenterName;
            }

            public int getOrderNum() {
                return orderNum;
            }

            public String getTotalAmount() {
                return totalAmount;
            }
        }
    }
}
