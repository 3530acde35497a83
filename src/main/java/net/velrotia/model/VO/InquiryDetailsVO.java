/*
 * Gson target for an inquiry's detail: its status text, garage, vehicle and counters, plus the
 * list of inquired parts. Only the part class is serializable, so only the parts can go into an
 * Intent.
 */
package net.velrotia.model.VO;

import java.io.Serializable;
import java.util.List;

/**
 * 询货单详情
 */
public class InquiryDetailsVO extends AbstractVO<InquiryDetailsVO.DataBean> {

    /**
     * A flat record; missing keys leave fields at their defaults.
     */
    public static class DataBean {
        private String statusText;
        private String garageName;
        /**
         * A raw numeric date that callers must format.
         */
        private long createDate;
        private String enquiryTypeName;
        private String vehicleName;
        /**
         * notifyCount and quotedCount are separate counters as sent by the server, and each
         * defaults to 0.
         */
        private int notifyCount;
        private int quotedCount;
        /**
         * Null when the key is absent, so callers should check it before converting it to an
         * array.
         */
        private List<EnquiryItemListBean> enquiryItemList;

        public String getStatusText() {
            return statusText;
        }

        public String getGarageName() {
            return garageName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getEnquiryTypeName() {
            return enquiryTypeName;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public int getNotifyCount() {
            return notifyCount;
        }

        public int getQuotedCount() {
            return quotedCount;
        }

        public List<EnquiryItemListBean> getEnquiryItemList() {
            return enquiryItemList;
        }

        /**
         * 询货配件，作为数组放进 Intent 传给商品清单
         */
        public static class EnquiryItemListBean implements Serializable {
            /**
             * Only longs, ints and Strings, so each part serializes with default Java
             * serialization.
             */
            private long id;
            private String name;
            /**
             * The number of bids on this part, separate from quantity, the number requested.
             */
            private int biddedCount;
            private int quantity;
            private String qualityName;
            /**
             * brand and oem are plain strings and may be null when not given.
             */
            private String brand;
            private String oem;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getBiddedCount() {
                return biddedCount;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getQualityName() {
                return qualityName;
            }

            public String getBrand() {
                return brand;
            }

            public String getOem() {
                return oem;
            }
        }
    }
}
