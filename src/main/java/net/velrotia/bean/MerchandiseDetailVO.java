/*
 * Response for one product's detail. DataEntity holds the product description and its list of
 * specifications. ProductDetailEntity carries text fields, image entries and an attribute table of
 * maps. SpecificationsEntity lists each spec's choices as maps plus the currently selected id.
 */
package net.velrotia.bean;

import java.util.List;
import java.util.Map;

import net.velrotia.model.VO.AbstractVO;

/**
 * 商品详情（products/simpleProductDetail）：商品信息和规格列表
 */
public class MerchandiseDetailVO extends AbstractVO<MerchandiseDetailVO.DataEntity> {

    public static class DataEntity {
        private ProductDetailEntity productDetail;
        private List<SpecificationsEntity> specifications;

        public ProductDetailEntity getProductDetail() {
            return productDetail;
        }

        public List<SpecificationsEntity> getSpecifications() {
            return specifications;
        }

        /**
         * None of the text fields has a default, so any of them is null when the response does not
         * set it.
         */
        public static class ProductDetailEntity {
            private String name;
            private int sales;
            private String sn;
            private String productFirmName;
            private String brandName;
            private String pn;
            private String unit;
            private String warranty;
            private String packInfo;
            /**
             * Each image entry exposes only its large image string.
             */
            private List<ProductImageDataEntity> productImageData;
            /** 属性表，只用第一项：属性名 → 值 */
            private List<Map<String, Object>> attributeInfo;

            public String getName() {
                return name;
            }

            public int getSales() {
                return sales;
            }

            public String getSn() {
                return sn;
            }

            public String getProductFirmName() {
                return productFirmName;
            }

            public String getBrandName() {
                return brandName;
            }

            public String getPn() {
                return pn;
            }

            public String getUnit() {
                return unit;
            }

            public String getWarranty() {
                return warranty;
            }

            public String getPackInfo() {
                return packInfo;
            }

            public List<ProductImageDataEntity> getProductImageData() {
                return productImageData;
            }

            public List<Map<String, Object>> getAttributeInfo() {
                return attributeInfo;
            }

            public static class ProductImageDataEntity {
                private String large;

                public String getLarge() {
                    return large;
                }
            }
        }

        /**
         * 一项规格：名称、可选值（值 id → 值文字）和选中的值 id
         */
        public static class SpecificationsEntity {
            private String attributeName;
            /**
             * Keys are Strings while selectId is an int, so finding the selected entry means
             * comparing with String.valueOf(selectId); for example, 3 is compared with "3".
             */
            private List<Map<String, String>> attributeValList;
            /**
             * An int that stays 0 when nothing sets it.
             */
            private int selectId;

            public String getAttributeName() {
                return attributeName;
            }

            public List<Map<String, String>> getAttributeValList() {
                return attributeValList;
            }

            public int getSelectId() {
                return selectId;
            }
        }
    }
}
