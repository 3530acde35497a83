/*
 * Gson target for a bulk purchase order's detail: order info, the garage, admin comments and the
 * item list. Missing keys leave fields at null, 0 or false.
 */
package net.velrotia.model.VO;

import java.io.Serializable;
import java.util.List;

/**
 * 批采单详情
 */
public class BatchDetailsVO extends AbstractVO<BatchDetailsVO.DataBean> {

    /**
     * A flat record; the date fields hold raw longs as sent by the server.
     */
    public static class DataBean {
        private String sn;
        private String statusText;
        /**
         * Raw numeric dates; callers must format them for display.
         */
        private long expireDate;
        private long submitDate;
        private long garageId;
        private String garageName;
        private String legalName;
        private String legalNamePhone;
        private String garageAddress;
        /**
         * Null when there are no comments in the reply, so callers should check it before
         * iterating.
         */
        private List<AdminCommentsBean> adminComments;
        private String bulkOrderName;
        /**
         * Boxed, so it is null when the key is absent, and unboxing it directly would throw a
         * NullPointerException.
         */
        private Double itemTotalPrice;
        private List<BulkOrderItemListBean> bulkOrderItemList;
        private String description;
        /**
         * An int with no default other than 0 when the key is missing.
         */
        private int minQuantity;
        private int productQuantity;
        /**
         * A primitive, so a missing key reads as 0.0 rather than null.
         */
        private double productTotalPrice;
        /**
         * The lowercase 's' matches this JSON key; the item class uses outStock, and Gson matches
         * key case exactly.
         */
        private boolean outstock;
        private int itemNum;
        /**
         * Boxed, so it stays null until a sale order exists; callers must check it before
         * unboxing.
         */
        private Long saleOrderId;

        public String getSn() {
            return sn;
        }

        public String getStatusText() {
            return statusText;
        }

        public long getExpireDate() {
            return expireDate;
        }

        public long getSubmitDate() {
            return submitDate;
        }

        public long getGarageId() {
            return garageId;
        }

        public String getGarageName() {
            return garageName;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getLegalNamePhone() {
            return legalNamePhone;
        }

        public String getGarageAddress() {
            return garageAddress;
        }

        public List<AdminCommentsBean> getAdminComments() {
            return adminComments;
        }

        public String getBulkOrderName() {
            return bulkOrderName;
        }

        /**
         * Returns the boxed value, which may be null.
         */
        public Double getItemTotalPrice() {
            return itemTotalPrice;
        }

        public List<BulkOrderItemListBean> getBulkOrderItemList() {
            return bulkOrderItemList;
        }

        public String getDescription() {
            return description;
        }

        public int getMinQuantity() {
            return minQuantity;
        }

        public int getProductQuantity() {
            return productQuantity;
        }

        public double getProductTotalPrice() {
            return productTotalPrice;
        }

        public boolean isOutstock() {
            return outstock;
        }

        public int getItemNum() {
            return itemNum;
        }

        /**
         * May return null; see saleOrderId.
         */
        public Long getSaleOrderId() {
            return saleOrderId;
        }

        /**
         * 备注
         */
        public static class AdminCommentsBean {
            /**
             * One admin comment: its operator, a date kept as a string, and the text.
             */
            private String operator;
            private String createDate;
            private String content;

            public String getOperator() {
                return operator;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * 批采商品，作为数组放进 Intent 传给商品清单
         */
        public static class BulkOrderItemListBean implements Serializable {
            /**
             * Every field is a String, an int, a double or a boolean, so the item serializes with
             * default Java serialization when an array of items is put into an Intent.
             */
            private String productImage;
            private String productName;
            private String productSn;
            private int quantity;
            /**
             * The prices are separate doubles: the list price, the expected price and the bulk
             * price.
             */
            private double productPrice;
            private double expectPrice;
            /**
             * Uses capital 'S', unlike outstock on the order.
             */
            private boolean outStock;
            private double bulkPrice;

            public String getProductImage() {
                return productImage;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductSn() {
                return productSn;
            }

            public int getQuantity() {
                return quantity;
            }

            public double getProductPrice() {
                return productPrice;
            }

            public double getExpectPrice() {
                return expectPrice;
            }

            public boolean isOutStock() {
                return outStock;
            }

            public double getBulkPrice() {
                return bulkPrice;
            }
        }
    }
}
