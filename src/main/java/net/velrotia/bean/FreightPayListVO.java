/*
 * Response model for a list of freight payment orders. Its data wraps orderList, whose rows repeat
 * the detail response's summary fields plus an id, without product lines or balances.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 运费支付单列表接口的应答，data 里是一页支付单
 */
public class FreightPayListVO extends AbstractVO<FreightPayListVO.Data> {

    public static class Data {
        private List<OrderList> orderList;

        public List<OrderList> getOrderList() {
            return orderList;
        }
    }

    /**
     * Declared at top level beside Data rather than inside it, so it is referenced as
     * FreightPayListVO.OrderList.
     */
    public static class OrderList {
        private long id;
        private String sn;
        private String status;
        private String statusName;
        private int pkgNum;
        private int productQuantity;
        private double freight;
        private double collectMoneyAmount;
        /**
         * A long that defaults to 0 when never set.
         */
        private long createDate;
        private String garageName;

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

        public int getPkgNum() {
            return pkgNum;
        }

        public int getProductQuantity() {
            return productQuantity;
        }

        public double getFreight() {
            return freight;
        }

        public double getCollectMoneyAmount() {
            return collectMoneyAmount;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getGarageName() {
            return garageName;
        }
    }
}
