/*
 * Models the response listing each shop an inquiry was pushed to, together with that shop's
 * quotations. The typed payload is DataBean, supplied to AbstractVO as its type argument. DataBean
 * holds the list of InquiryDetailShop entries. Each entry pairs one Shop, carrying its name and
 * quotation status label, with that shop's InquiryQuotation records. Every field is private and
 * has only a getter, so none of these classes offers a way to change a value.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 询货单推送的店铺及各店铺的报价单
 */
public class InquriryShopListVO extends AbstractVO<InquriryShopListVO.DataBean> {

    public static class DataBean {
        private List<InquiryDetailShop> shopQuotations;

        public List<InquiryDetailShop> getShopQuotations() {
            return shopQuotations;
        }
    }

    public static class InquiryDetailShop {
        private Shop shop;
        private List<InquiryQuotation> quotations;

        public Shop getShop() {
            return shop;
        }

        public List<InquiryQuotation> getQuotations() {
            return quotations;
        }
    }

    public static class Shop {
        private String shopName;
        private String quotationStatusName;

        public String getShopName() {
            return shopName;
        }

        public String getQuotationStatusName() {
            return quotationStatusName;
        }
    }

    public static class InquiryQuotation {
        /**
         * Numeric fields are primitives, so a quotation without a value reads as 0 rather than
         * null.
         */
        private long id;
        private String sn;
        private int itemCount;
        private int totalQuantity;
        /**
         * A double, so summing several totals can pick up binary rounding error before display.
         */
        private double totalPrice;
        private long expireDate;

        public long getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public long getExpireDate() {
            return expireDate;
        }
    }
}
