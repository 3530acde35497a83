/*
 * Models a supplier's business figures under AbstractVO. These are two deposit amounts, counts of
 * quoted and bidding products, and a business scope text.
 */
package net.velrotia.model.VO;

/**
 * 供应商经营信息：质保金、报价/竞价商品数、经营范围
 */
public class SuppilerCommentVO extends AbstractVO<SuppilerCommentVO.DataBean> {

    public static class DataBean {
        /**
         * Doubles, so a difference between the due and paid amounts can show small rounding
         * residue.
         */
        private double shouldPayQaAmount;
        private double actualPayQaAmount;
        private int quotePrdNum;
        private int biddingPrdNum;
        private String businessInfo;

        public double getShouldPayQaAmount() {
            return shouldPayQaAmount;
        }

        public double getActualPayQaAmount() {
            return actualPayQaAmount;
        }

        public int getQuotePrdNum() {
            return quotePrdNum;
        }

        public int getBiddingPrdNum() {
            return biddingPrdNum;
        }

        public String getBusinessInfo() {
            return businessInfo;
        }
    }
}
