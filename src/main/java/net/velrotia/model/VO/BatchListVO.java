/*
 * Holds a response that carries its own status, message and success flag plus a list of DataBean
 * rows, each with counts, identifiers, names and timestamps. Because it does not extend
 * AbstractVO, these envelope fields are declared here.
 */
package net.velrotia.model.VO;

import java.util.List;

public class BatchListVO {

    private int status;
    private String msg;
    /**
     * A boolean defaults to false, so a response that never sets it reads as unsuccessful.
     */
    private boolean success;

    /**
     * Null until setData is called, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A static nested class, so rows can be created without a BatchListVO instance. Its fields are
     * declared in between the accessors, but each field still has its own plain getter and setter.
     */
    public static class DataBean {
        /**
         * Primitive counts default to 0 when never set, so a 0 cannot be told apart from a missing
         * value.
         */
        private int itemNum;
        private int productQuantity;

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;

        }

        public String getLegalName() {
            return legalName;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        private String legalName;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        private String sn;
        private String bulkOrderType;
        /**
         * This row's status is a String, unlike the outer int status; statusText is a separate
         * field that nothing here keeps in step with it.
         */
        private String status;
        private String garageName;
        /**
         * submitDate and expireDate are raw long numbers; no unit or conversion is applied here.
         */
        private long submitDate;
        private String statusText;
        private String legalPhone;
        /**
         * garageId and id are long, so values past the int range are kept without overflow.
         */
        private long garageId;
        private long id;
        private String stationName;
        private String areaName;
        private long expireDate;

        public String getBulkOrderName() {
            return bulkOrderName;
        }

        public void setBulkOrderName(String bulkOrderName) {
            this.bulkOrderName = bulkOrderName;
        }

        private String bulkOrderName;


        public String getBulkOrderType() {
            return bulkOrderType;
        }

        public void setBulkOrderType(String bulkOrderType) {
            this.bulkOrderType = bulkOrderType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getGarageName() {
            return garageName;
        }

        public void setGarageName(String garageName) {
            this.garageName = garageName;
        }

        public long getSubmitDate() {
            return submitDate;
        }

        public void setSubmitDate(long submitDate) {
            this.submitDate = submitDate;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getLegalPhone() {
            return legalPhone;
        }

        public void setLegalPhone(String legalPhone) {
            this.legalPhone = legalPhone;
        }

        public long getGarageId() {
            return garageId;
        }

        public void setGarageId(long garageId) {
            this.garageId = garageId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public long getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(long expireDate) {
            this.expireDate = expireDate;
        }

        public int getProductQuantity() {
            return productQuantity;
        }

        public void setProductQuantity(int productQuantity) {
            this.productQuantity = productQuantity;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

    }
}
