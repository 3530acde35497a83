/*
 * Response model for one freight payment order, returned both when viewing and when confirming it.
 * DataBean holds the order's status, package and item counts, freight and collected-payment sums,
 * the garage and its freight balance, and the split between offline and online freight. It also
 * holds a product list whose lines carry their own counts, collect-money flag and payment names.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 运费支付单详情（及确认）接口的应答
 */
public class FreightPayDetailVO extends AbstractVO<FreightPayDetailVO.DataBean> {

    public static class DataBean {
        private String sn;
        private String status;
        private String statusName;
        /** saleOrder 或 transportOrder，决定商品行显示哪种支付方式 */
        private String type;
        /**
         * Package and item counts appear on the order and on each product line; the order-level
         * numbers are given separately and are not computed from the lines here.
         */
        private int pkgNum;
        private int productQuantity;
        private double freight;
        private double collectMoneyAmount;
        /**
         * A long here, unlike the string dates in the repair beans; it reads 0 when never set.
         */
        private long createDate;
        private String garageName;
        private boolean isCanConfirm;
        /**
         * The garage's freight balance, offline freight and online freight are separate figures,
         * and nothing here checks that they add up to freight.
         */
        private double garageFreightBalance;
        private double offlinePayFreight;
        private double onlineFreight;
        private List<ProductListBean> productList;

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getType() {
            return type;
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

        public boolean isIsCanConfirm() {
            return isCanConfirm;
        }

        public double getGarageFreightBalance() {
            return garageFreightBalance;
        }

        public double getOfflinePayFreight() {
            return offlinePayFreight;
        }

        public double getOnlineFreight() {
            return onlineFreight;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class ProductListBean {
            private String productName;
            private String orderItemSn;
            private int pkgNum;
            private int productQuantity;
            /** 1 = 代收货款 */
            private int isCollectMoney;
            private String paymentMethodName;
            private String freightPaymentTypeName;

            public String getProductName() {
                return productName;
            }

            public String getOrderItemSn() {
                return orderItemSn;
            }

            public int getPkgNum() {
                return pkgNum;
            }

            public int getProductQuantity() {
                return productQuantity;
            }

            public int getIsCollectMoney() {
                return isCollectMoney;
            }

            public String getPaymentMethodName() {
                return paymentMethodName;
            }

            public String getFreightPaymentTypeName() {
                return freightPaymentTypeName;
            }
        }
    }
}
