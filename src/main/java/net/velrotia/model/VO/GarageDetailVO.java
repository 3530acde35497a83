/*
 * Holds a garage detail response: the outer class keeps status, msg and a success flag next to a
 * DataEntity. DataEntity nests lists of AcquisitionEntity, each of which holds its own
 * BusinessesEntity and IndoorImgsEntity lists, and a list of MemberUserListEntity. Unlike the
 * AbstractVO-based classes, this one declares its envelope fields itself. Every method only
 * assigns or returns a field, with no validation, defaulting or copying, so lists are shared by
 * reference and anything unset stays null, 0 or false.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 门店基础信息VO
 */
public class GarageDetailVO {

    /**
     * Null until setData runs, and no getter guards against that, so a chain such as
     * getData().getName() needs a null check first.
     */
    private DataEntity data;
    /**
     * The int status and the boolean success are stored independently; no method here derives one
     * from the other or keeps them consistent.
     */
    private int status;
    private String msg;
    private boolean success;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Payload of the response: scalar fields plus three lists. Each list is returned as the same
     * reference that was set, so changes made through a getter's result are visible to every
     * holder of this object.
     */
    public static class DataEntity {

        /**
         * Held as a bare int code; this class defines no mapping or range for its values.
         */
        private int sex;
        private String legalIdno;
        private String legalPhone;
        /**
         * Its accessors are setIsAcquisition and isIsAcquisition, with Is kept in both names.
         * isEnabled and isLocked follow the same pattern, so callers and any name-based mapping
         * must use those exact names.
         */
        private boolean isAcquisition;
        private int id;
        private int inqueryTimes;
        private String createUserInfo;
        private String name;
        private String defaultReceiverAddress;
        private String userName;
        private long createDate;
        private String legalName;
        private String sn;
        /**
         * orderNum, purchaseTimes and inqueryTimes are plain ints stored as given; no setter
         * rejects negative values or ties them to each other.
         */
        private int orderNum;
        private int purchaseTimes;
        private boolean isEnabled;
        private boolean isLocked;
        private String saleAssistUserInfo;
        private String areaName;
        private String address;
        private String stationAssistUserInfo;
        private String shortName;
        /**
         * Stored separately from the isAcquisition boolean, and nothing here keeps the two
         * consistent; for example, a true flag with a null or empty list is representable.
         */
        private List<AcquisitionEntity> acquisition;
        private List<MemberUserListEntity> memberUserList;
        /**
         * Typed List<?>, so elements come back as Object and must be cast by the caller; through
         * this type nothing but null can be added to it.
         */
        private List<?> commentList;

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setLegalIdno(String legalIdno) {
            this.legalIdno = legalIdno;
        }

        public void setLegalPhone(String legalPhone) {
            this.legalPhone = legalPhone;
        }

        public void setIsAcquisition(boolean isAcquisition) {
            this.isAcquisition = isAcquisition;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInqueryTimes(int inqueryTimes) {
            this.inqueryTimes = inqueryTimes;
        }

        public void setCreateUserInfo(String createUserInfo) {
            this.createUserInfo = createUserInfo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDefaultReceiverAddress(String defaultReceiverAddress) {
            this.defaultReceiverAddress = defaultReceiverAddress;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public void setPurchaseTimes(int purchaseTimes) {
            this.purchaseTimes = purchaseTimes;
        }

        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public void setIsLocked(boolean isLocked) {
            this.isLocked = isLocked;
        }

        public void setSaleAssistUserInfo(String saleAssistUserInfo) {
            this.saleAssistUserInfo = saleAssistUserInfo;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setStationAssistUserInfo(String stationAssistUserInfo) {
            this.stationAssistUserInfo = stationAssistUserInfo;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public void setAcquisition(List<AcquisitionEntity> acquisition) {
            this.acquisition = acquisition;
        }

        public void setMemberUserList(List<MemberUserListEntity> memberUserList) {
            this.memberUserList = memberUserList;
        }

        public void setCommentList(List<?> commentList) {
            this.commentList = commentList;
        }

        public int getSex() {
            return sex;
        }

        public String getLegalIdno() {
            return legalIdno;
        }

        public String getLegalPhone() {
            return legalPhone;
        }

        public boolean isIsAcquisition() {
            return isAcquisition;
        }

        public int getId() {
            return id;
        }

        public int getInqueryTimes() {
            return inqueryTimes;
        }

        public String getCreateUserInfo() {
            return createUserInfo;
        }

        public String getName() {
            return name;
        }

        public String getDefaultReceiverAddress() {
            return defaultReceiverAddress;
        }

        public String getUserName() {
            return userName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getSn() {
            return sn;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getPurchaseTimes() {
            return purchaseTimes;
        }

        public boolean isIsEnabled() {
            return isEnabled;
        }

        public boolean isIsLocked() {
            return isLocked;
        }

        public String getSaleAssistUserInfo() {
            return saleAssistUserInfo;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }

        public String getStationAssistUserInfo() {
            return stationAssistUserInfo;
        }

        public String getShortName() {
            return shortName;
        }

        public List<AcquisitionEntity> getAcquisition() {
            return acquisition;
        }

        public List<MemberUserListEntity> getMemberUserList() {
            return memberUserList;
        }

        public List<?> getCommentList() {
            return commentList;
        }

        /**
         * One acquisition record. frontDoorImg is a String, while taxRegImg, organizationImg,
         * qualifyImg, bizLicenseImg and bizCardImg are untyped Object, so check the runtime type
         * of those before using them.
         */
        public static class AcquisitionEntity {

            private String status;
            private String garageName;
            private Object taxRegImg;
            private Object organizationImg;
            private Object qualifyImg;
            private int userId;
            private Object bizLicenseImg;
            private String userName;
            private String frontDoorImg;
            private long createDate;
            /**
             * Both coordinates share this one String; the class does no parsing, splitting or
             * checking of its contents.
             */
            private String mapCoordinates;
            private Object bizCardImg;
            /**
             * Untyped like brands, so elements read back as Object. In contrast, indoorImgs and
             * businesses have concrete element classes defined below.
             */
            private List<?> otherImgs;
            private List<BusinessesEntity> businesses;
            private List<IndoorImgsEntity> indoorImgs;
            private List<?> brands;

            public void setStatus(String status) {
                this.status = status;
            }

            public void setGarageName(String garageName) {
                this.garageName = garageName;
            }

            public void setTaxRegImg(Object taxRegImg) {
                this.taxRegImg = taxRegImg;
            }

            public void setOrganizationImg(Object organizationImg) {
                this.organizationImg = organizationImg;
            }

            public void setQualifyImg(Object qualifyImg) {
                this.qualifyImg = qualifyImg;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setBizLicenseImg(Object bizLicenseImg) {
                this.bizLicenseImg = bizLicenseImg;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setFrontDoorImg(String frontDoorImg) {
                this.frontDoorImg = frontDoorImg;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public void setMapCoordinates(String mapCoordinates) {
                this.mapCoordinates = mapCoordinates;
            }

            public void setBizCardImg(Object bizCardImg) {
                this.bizCardImg = bizCardImg;
            }

            public void setOtherImgs(List<?> otherImgs) {
                this.otherImgs = otherImgs;
            }

            public void setBusinesses(List<BusinessesEntity> businesses) {
                this.businesses = businesses;
            }

            public void setIndoorImgs(List<IndoorImgsEntity> indoorImgs) {
                this.indoorImgs = indoorImgs;
            }

            public void setBrands(List<?> brands) {
                this.brands = brands;
            }

            public String getStatus() {
                return status;
            }

            public String getGarageName() {
                return garageName;
            }

            public Object getTaxRegImg() {
                return taxRegImg;
            }

            public Object getOrganizationImg() {
                return organizationImg;
            }

            public Object getQualifyImg() {
                return qualifyImg;
            }

            public int getUserId() {
                return userId;
            }

            public Object getBizLicenseImg() {
                return bizLicenseImg;
            }

            public String getUserName() {
                return userName;
            }

            public String getFrontDoorImg() {
                return frontDoorImg;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getMapCoordinates() {
                return mapCoordinates;
            }

            public Object getBizCardImg() {
                return bizCardImg;
            }

            public List<?> getOtherImgs() {
                return otherImgs;
            }

            public List<BusinessesEntity> getBusinesses() {
                return businesses;
            }

            public List<IndoorImgsEntity> getIndoorImgs() {
                return indoorImgs;
            }

            public List<?> getBrands() {
                return brands;
            }

            /**
             * One business entry with code, name, id and an isChecked flag read through
             * isIsChecked. Nothing here ties code to id or prevents two entries with the same id.
             */
            public static class BusinessesEntity {

                private String code;
                private String name;
                private boolean isChecked;
                private int id;

                public void setCode(String code) {
                    this.code = code;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setIsChecked(boolean isChecked) {
                    this.isChecked = isChecked;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getCode() {
                    return code;
                }

                public String getName() {
                    return name;
                }

                public boolean isIsChecked() {
                    return isChecked;
                }

                public int getId() {
                    return id;
                }
            }

            /**
             * One indoor image entry. index is a String, so sorting entries by it compares text
             * and puts "10" before "2"; parse it to a number first if numeric order is needed.
             */
            public static class IndoorImgsEntity {

                private String index;
                private String fieldName;
                private String url;

                public void setIndex(String index) {
                    this.index = index;
                }

                public void setFieldName(String fieldName) {
                    this.fieldName = fieldName;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getIndex() {
                    return index;
                }

                public String getFieldName() {
                    return fieldName;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        /**
         * One member of the user list. isMaster is read through isIsMaster, and nothing in this
         * class stops several entries in the same list from all having it set.
         */
        public static class MemberUserListEntity {

            private String status;
            private String name;
            private String userName;
            private boolean isMaster;
            private int id;

            public void setStatus(String status) {
                this.status = status;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setIsMaster(boolean isMaster) {
                this.isMaster = isMaster;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getStatus() {
                return status;
            }

            public String getName() {
                return name;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isIsMaster() {
                return isMaster;
            }

            public int getId() {
                return id;
            }
        }
    }
}
