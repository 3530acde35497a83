/*
 * Gson target for a quotation's detail: a header object with status, vehicle, totals and dates,
 * and a separate list of quoted items. Both nested types are static, so Gson can build them
 * without an outer instance.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 报价单详情
 */
public class InquiryDetailQuotationVO extends AbstractVO<InquiryDetailQuotationVO.InquiryDetailQuotation> {

    /**
     * quotation and items are separate keys, so either can be null on its own.
     */
    public static class InquiryDetailQuotation {
        private Quotation quotation;
        /**
         * Null when the reply has no items key, so callers should check it before iterating.
         */
        private List<QuotationItem> items;

        public Quotation getQuotation() {
            return quotation;
        }

        public List<QuotationItem> getItems() {
            return items;
        }
    }

    /**
     * Header of one quotation.
     */
    public static class Quotation {
        /**
         * status holds the raw code for logic, and statusText the label for display.
         */
        private String status;
        private String statusText;
        /**
         * Raw numeric dates that callers must format.
         */
        private long expireDate;
        private String vehicleName;
        /**
         * A primitive double, so a missing key reads as 0.0; it is kept as sent and never summed
         * from the items here.
         */
        private double totalPrice;
        private String sn;
        private long quoteDate;
        private String description;

        public String getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public long getExpireDate() {
            return expireDate;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public String getSn() {
            return sn;
        }

        public long getQuoteDate() {
            return quoteDate;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * One quoted product line.
     */
    public static class QuotationItem {
        private String productImage;
        private String productName;
        private String productSn;
        /**
         * A double price per unit; multiply by quantity for a line total.
         */
        private double quotationPrice;
        /**
         * Quality, warranty and origin arrive as display strings, not as codes.
         */
        private String quality;
        private int quantity;
        private String warrantyName;
        private String originalLocation;
        /**
         * A free-text remark, which may be null.
         */
        private String remark;

        public String getProductImage() {
            return productImage;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductSn() {
            return productSn;
        }

        public double getQuotationPrice() {
            return quotationPrice;
        }

        public String getQuality() {
            return quality;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getWarrantyName() {
            return warrantyName;
        }

        public String getOriginalLocation() {
            return originalLocation;
        }

        public String getRemark() {
            return remark;
        }
    }
}
