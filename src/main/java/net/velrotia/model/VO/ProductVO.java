/*
 * Models one page of products under AbstractVO. DataEntity wraps the list of ProductListEntity
 * rows, each holding an id, a name, an image reference and a serial string.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 商品列表（admins/products/list）的一页
 */
public class ProductVO extends AbstractVO<ProductVO.DataEntity> {

    public static class DataEntity {
        private List<ProductListEntity> productList;

        public List<ProductListEntity> getProductList() {
            return productList;
        }

        public static class ProductListEntity {
            /**
             * An int, so ids beyond the int range could not be held here.
             */
            private int productId;
            private String productName;
            private String image;
            private String sn;

            public int getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getImage() {
                return image;
            }

            public String getSn() {
                return sn;
            }
        }
    }
}
