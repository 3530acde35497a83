/*
 * Response model for the paged list of third-party return orders. Its data is a DataBean whose
 * orderList carries one page of rows and whose hasNext tells whether another page follows. Each
 * row's amount, freight and createDate are strings, so no arithmetic or date formatting happens
 * here.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 第三方返货单列表接口的应答，data 里是一页返货单和 hasNext
 */
public class BackTrackOrderListVO extends AbstractVO<BackTrackOrderListVO.DataBean> {

    public static class DataBean {
        /**
         * True while more pages remain after this one, false on the last page.
         */
        private boolean hasNext;
        /**
         * Stays null unless the response supplies it, so check it before iterating.
         */
        private List<OrderListBean> orderList;

        public boolean isHasNext() {
            return hasNext;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public static class OrderListBean {
            private long id;
            private String sn;
            private String statusName;
            /**
             * Number of goods lines in the order, held as an int unlike the money fields.
             */
            private int itemCount;
            private String freight;
            private String payTypeName;
            private String amount;
            private String createDate;
            private String supplierName;

            public long getId() {
                return id;
            }

            public String getSn() {
                return sn;
            }

            public String getStatusName() {
                return statusName;
            }

            public int getItemCount() {
                return itemCount;
            }

            public String getFreight() {
                return freight;
            }

            public String getPayTypeName() {
                return payTypeName;
            }

            public String getAmount() {
                return amount;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getSupplierName() {
                return supplierName;
            }
        }
    }
}
