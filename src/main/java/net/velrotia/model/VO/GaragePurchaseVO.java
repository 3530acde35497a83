/*
 * Gson target for a page of products a garage has bought. Each entry carries the product's id, its
 * image and name, an order count and the latest purchase time.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 汽修站采购过的商品（分页）
 */
public class GaragePurchaseVO extends AbstractVO<GaragePurchaseVO.DataBean> {

    /**
     * productList is null when the key is missing, so callers should check it before iterating.
     */
    public static class DataBean {
        private List<ProductListBean> productList;

        public List<ProductListBean> getProductList() {
            return productList;
        }

        /**
         * One product with its purchase summary.
         */
        public static class ProductListBean {
            private long productId;
            private String image;
            private String productName;
            private String productSn;
            /**
             * Gson fills this count from the reply, and it defaults to 0 when the key is absent.
             */
            private int orderItemNum;
            /**
             * A raw numeric time that callers must format.
             */
            private long latestBuyTime;

            public long getProductId() {
                return productId;
            }

            public String getImage() {
                return image;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductSn() {
                return productSn;
            }

            public int getOrderItemNum() {
                return orderItemNum;
            }

            public long getLatestBuyTime() {
                return latestBuyTime;
            }
        }
    }
}
