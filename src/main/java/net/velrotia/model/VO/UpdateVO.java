/*
 * Holds an update check result: a success flag, msg and detail strings, and a DataEntity
 * describing a version with its name, number, package name, download URL and dates. All members
 * are plain setters and getters, with no checks or conversion. Most DataEntity fields are Strings,
 * and remark and extend are untyped Objects, so callers do any parsing or casting themselves.
 */
package net.velrotia.model.VO;

public class UpdateVO {

    /**
     * Null until setData is called, for example when the result reports a failure.
     */
    private DataEntity data;
    private boolean success;
    private String msg;
    private String detail;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public DataEntity getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Static nested class, so it can be built without an enclosing UpdateVO.
     */
    public static class DataEntity {

        private String id;
        /**
         * A String, not a boolean, so callers have to compare its text to decide whether the
         * update is forced.
         */
        private String forcedUpdate;
        /**
         * Typed Object like extend, so any value fits; a reader must check the runtime type before
         * casting.
         */
        private Object remark;
        private Object extend;
        private String name;
        private String versionName;
        /**
         * Dates are kept as raw text and are never parsed here.
         */
        private String modifyDate;
        private String packName;
        private String createDate;
        private String downUrl;
        /**
         * A String, so String.compareTo orders versions by characters: "10" sorts before "9".
         */
        private String versionNum;

        public void setId(String id) {
            this.id = id;
        }

        public void setForcedUpdate(String forcedUpdate) {
            this.forcedUpdate = forcedUpdate;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setExtend(Object extend) {
            this.extend = extend;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }

        public String getId() {
            return id;
        }

        public String getForcedUpdate() {
            return forcedUpdate;
        }

        public Object getRemark() {
            return remark;
        }

        public Object getExtend() {
            return extend;
        }

        public String getName() {
            return name;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public String getPackName() {
            return packName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public String getVersionNum() {
            return versionNum;
        }
    }
}
