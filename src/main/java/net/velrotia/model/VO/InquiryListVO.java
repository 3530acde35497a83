/*
 * Gson target for a page of inquiries. data is a JSON array, so T is bound to a List of summary
 * entries.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 询货单分页列表
 */
public class InquiryListVO extends AbstractVO<List<InquiryListVO.DataBean>> {

    /**
     * One inquiry summary row, filled by key name.
     */
    public static class DataBean {
        /**
         * id identifies the inquiry for a later detail request.
         */
        private long id;
        private String garageName;
        private String statusText;
        private String legalName;
        private String areaName;
        /**
         * A raw numeric date that callers must format.
         */
        private long createDate;
        /**
         * The station name, separate from areaName.
         */
        private String stationName;
        /**
         * itemNum counts distinct parts, while totalQuantity sums their requested quantities.
         */
        private int itemNum;
        private int totalQuantity;
        /**
         * These counters come from the server as they are and default to 0 when absent.
         */
        private int notifyCount;
        private int quotedCount;
        /**
         * Display strings for the inquiry type and the vehicle.
         */
        private String enquiryTypeName;
        private String vehicleName;

        public long getId() {
            return id;
        }

        public String getGarageName() {
            return garageName;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getAreaName() {
            return areaName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getStationName() {
            return stationName;
        }

        public int getItemNum() {
            return itemNum;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public int getNotifyCount() {
            return notifyCount;
        }

        public int getQuotedCount() {
            return quotedCount;
        }

        public String getEnquiryTypeName() {
            return enquiryTypeName;
        }

        public String getVehicleName() {
            return vehicleName;
        }
    }
}
