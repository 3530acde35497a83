/*
 * Gson target for one inquired part: its images, name, vehicle, status, amount, quality, brand and
 * oem, plus the list of bids made on it.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 询货配件及其报价
 */
public class InquiryPartDetailsVO extends AbstractVO<InquiryPartDetailsVO.DataBean> {

    /**
     * A flat record; missing lists stay null.
     */
    public static class DataBean {
        /**
         * Image URLs as plain strings, possibly null or empty.
         */
        private List<String> images;
        private String name;
        private String vehicleName;
        private String statusText;
        /**
         * The requested amount, 0 when the key is absent.
         */
        private int amount;
        private String qualityText;
        private String brand;
        private String oem;
        /**
         * Null when the reply has no bids key, so callers should check it before iterating.
         */
        private List<BidsBean> bids;

        public List<String> getImages() {
            return images;
        }

        public String getName() {
            return name;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getStatusText() {
            return statusText;
        }

        public int getAmount() {
            return amount;
        }

        public String getQualityText() {
            return qualityText;
        }

        public String getBrand() {
            return brand;
        }

        public String getOem() {
            return oem;
        }

        public List<BidsBean> getBids() {
            return bids;
        }

        /**
         * 一条报价，type 为 supplier（供应商）或 velrotia（平台）
         */
        public static class BidsBean {
            /**
             * Compared as a string, so callers branch on its exact value.
             */
            private String type;
            /**
             * A bid's own images, separate from the part's images.
             */
            private List<String> images;
            private String productName;
            private String productSn;
            private String oem;
            /**
             * A primitive double, so a missing key reads as 0.0.
             */
            private double price;
            private String qualityText;
            /**
             * A boolean flag that is false when the key is absent.
             */
            private boolean reserved;

            public String getType() {
                return type;
            }

            public List<String> getImages() {
                return images;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductSn() {
                return productSn;
            }

            public String getOem() {
                return oem;
            }

            public double getPrice() {
                return price;
            }

            public String getQualityText() {
                return qualityText;
            }

            public boolean isReserved() {
                return reserved;
            }
        }
    }
}
