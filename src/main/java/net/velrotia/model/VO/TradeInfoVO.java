/*
 * Holds a trade statistics result in three parts: a success flag, a message with type and content
 * text, and a rows block of order counts, a total amount and three latest-date values. It has no
 * logic beyond getters and setters, so every value is exactly what a caller or mapper set. Fields
 * never set keep Java defaults: null for msg and rows, false for success, and zero for every
 * number in RowsBean.
 */
package net.velrotia.model.VO;

public class TradeInfoVO {

    /**
     * Stays null until setMsg is called, so reading getMsg().getContent() needs a null check
     * first.
     */
    private MsgBean msg;
    /**
     * Defaults to false, so an object that was never filled in reads as unsuccessful.
     */
    private boolean success;
    /**
     * Null until setRows is called; callers must check it before reading any count.
     */
    private RowsBean rows;

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    /**
     * Static nested class, so it can be created on its own without a TradeInfoVO instance.
     */
    public static class MsgBean {

        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Keeps order figures in mixed types: sale and product counts are int, bulk and enquiry counts
     * are double, and the latest dates are long.
     */
    public static class RowsBean {

        private int saleOrderNum;
        /**
         * Stored as double, so a count of three reads back as 3.0, and dividing a success count by
         * this total gives a fraction with no cast.
         */
        private double bulkOrderNum;
        private double bulkOrderSuccessNum;
        private double enquiryOrderNum;
        private double enquiryOrderSuccessNum;
        private int productTypeNum;
        private int saleOrderRejectNum;
        /**
         * Double arithmetic rounds, so adding amounts here can give results such as
         * 0.30000000000000004 for 0.1 plus 0.2.
         */
        private double saleOrderTotalAmount;
        /**
         * All three latest-date fields are plain long values that default to 0 when unset; this
         * class fixes no time unit for them.
         */
        private long bulkOrderLatestDate;
        private long enquiryOrderLatestDate;
        private long saleOrderLatestDate;

        public long getBulkOrderLatestDate() {
            return bulkOrderLatestDate;
        }

        public void setBulkOrderLatestDate(long bulkOrderLatestDate) {
            this.bulkOrderLatestDate = bulkOrderLatestDate;
        }

        public int getSaleOrderNum() {
            return saleOrderNum;
        }

        public void setSaleOrderNum(int saleOrderNum) {
            this.saleOrderNum = saleOrderNum;
        }

        public double getBulkOrderNum() {
            return bulkOrderNum;
        }

        public void setBulkOrderNum(double bulkOrderNum) {
            this.bulkOrderNum = bulkOrderNum;
        }

        public double getBulkOrderSuccessNum() {
            return bulkOrderSuccessNum;
        }

        public void setBulkOrderSuccessNum(double bulkOrderSuccessNum) {
            this.bulkOrderSuccessNum = bulkOrderSuccessNum;
        }

        public double getEnquiryOrderNum() {
            return enquiryOrderNum;
        }

        public void setEnquiryOrderNum(double enquiryOrderNum) {
            this.enquiryOrderNum = enquiryOrderNum;
        }

        public double getEnquiryOrderSuccessNum() {
            return enquiryOrderSuccessNum;
        }

        public void setEnquiryOrderSuccessNum(double enquiryOrderSuccessNum) {
            this.enquiryOrderSuccessNum = enquiryOrderSuccessNum;
        }

        public int getProductTypeNum() {
            return productTypeNum;
        }

        public void setProductTypeNum(int productTypeNum) {
            this.productTypeNum = productTypeNum;
        }

        public int getSaleOrderRejectNum() {
            return saleOrderRejectNum;
        }

        public void setSaleOrderRejectNum(int saleOrderRejectNum) {
            this.saleOrderRejectNum = saleOrderRejectNum;
        }

        public double getSaleOrderTotalAmount() {
            return saleOrderTotalAmount;
        }

        public void setSaleOrderTotalAmount(double saleOrderTotalAmount) {
            this.saleOrderTotalAmount = saleOrderTotalAmount;
        }

        public long getEnquiryOrderLatestDate() {
            return enquiryOrderLatestDate;
        }

        public void setEnquiryOrderLatestDate(long enquiryOrderLatestDate) {
            this.enquiryOrderLatestDate = enquiryOrderLatestDate;
        }

        public long getSaleOrderLatestDate() {
            return saleOrderLatestDate;
        }

        public void setSaleOrderLatestDate(long saleOrderLatestDate) {
            this.saleOrderLatestDate = saleOrderLatestDate;
        }
    }
}
