/*
 * Holds a result with status, message, success flag and a DataEntity payload describing one
 * record. The record has many string, numeric and flag fields plus three lists: acquisition
 * entries, member users and comments. Each class is a plain mutable holder whose setters store and
 * getters return values unchanged, with no checks, so unset ints read 0, booleans false and
 * objects and lists null. DataEntity is an inner, non-static class of GarageInfo, and the three
 * entry classes are inner classes of DataEntity. Java therefore lets each instance be created only
 * through an enclosing instance, as in outer.new DataEntity(). Getters return list references as
 * stored, so changes made through a returned list are seen by the holder.
 */
package net.velrotia.bean;

import java.util.List;

public class GarageInfo {
    private int status;
    /**
     * Null until setData is called; code reading any nested field must check this first.
     */
    private DataEntity data;
    private boolean success;
    private String msg;
    public void setStatus(int status) {
        this.status = status;
    }
    public void setData(DataEntity data) {
        this.data = data;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getStatus() {
        return status;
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

    /**
     * Non-static inner class, so creating one needs an existing GarageInfo (garageInfo.new
     * DataEntity()), and each instance keeps a hidden reference to that GarageInfo.
     */
    public class DataEntity {
        /**
         * Null until set, and it may also be set to an empty list, so callers iterating it should
         * handle both null and zero size.
         */
        private List<AcquisitionEntity> acquisition;

        private String saleAssistUserInfo;
        private String createUserInfo;
        /**
         * Held as a double, so any arithmetic on it is subject to binary floating-point rounding;
         * for example 0.1 + 0.2 gives 0.30000000000000004, which matters if the value is compared
         * or summed exactly.
         */
        private double purchaseTotalAmount;
        private String address;
        private String stationAssistUserInfo;
        private String defaultReceiverAddress;
        private String name;
        /**
         * userName and name are two separate strings with no link between them;
         * MemberUserListEntity repeats the same pair for each member.
         */
        private String userName;
        /**
         * Kept as a raw long with no conversion in this class, so its unit is whatever the setter
         * was given.
         */
        private long createDate;
        private String shortName;
        private List<MemberUserListEntity> memberUserList;

        private String legalName;
        /**
         * Stored as a String, so any leading zeros or letters are kept exactly as given.
         */
        private String sn;
        /**
         * A raw int with no mapping to named values; any int is accepted by setSex.
         */
        private int sex;
        private String legalIdno;
        /**
         * orderNum, purchaseTimes and inqueryTimes are plain ints set directly. Nothing here
         * increments them, and they cannot hold values above Integer.MAX_VALUE.
         */
        private int orderNum;
        private int purchaseTimes;
        private String legalPhone;
        /**
         * These three boolean fields already start with is, so their accessors are setIsX and
         * isIsX. Under JavaBeans naming the property names are therefore isAcquisition, isEnabled
         * and isLocked, and any rename must keep the field, setter and getter names in step.
         */
        private boolean isAcquisition;
        private boolean isEnabled;
        private boolean isLocked;
        private int inqueryTimes;
        private int id;
        private String areaName;
        /**
         * Null until setCommentList is called; each element is a CommentListEntity, which needs a
         * DataEntity to be created.
         */
        private List<CommentListEntity> commentList;

        public String getDefaultReceiverAddress() {
            return defaultReceiverAddress;
        }

        public void setDefaultReceiverAddress(String defaultReceiverAddress) {
            this.defaultReceiverAddress = defaultReceiverAddress;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        /**
         * Returns the stored list itself rather than a copy, so additions or removals through the
         * result change this entity.
         */
        public List<CommentListEntity> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentListEntity> commentList) {
            this.commentList = commentList;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setLegalIdno(String legalIdno) {
            this.legalIdno = legalIdno;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public void setPurchaseTimes(int purchaseTimes) {
            this.purchaseTimes = purchaseTimes;
        }

        public void setLegalPhone(String legalPhone) {
            this.legalPhone = legalPhone;
        }

        public void setIsAcquisition(boolean isAcquisition) {
            this.isAcquisition = isAcquisition;
        }

        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public void setIsLocked(boolean isLocked) {
            this.isLocked = isLocked;
        }

        public void setInqueryTimes(int inqueryTimes) {
            this.inqueryTimes = inqueryTimes;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAcquisition(List<AcquisitionEntity> acquisition) {
            this.acquisition = acquisition;
        }

        public void setSaleAssistUserInfo(String saleAssistUserInfo) {
            this.saleAssistUserInfo = saleAssistUserInfo;
        }

        public void setCreateUserInfo(String createUserInfo) {
            this.createUserInfo = createUserInfo;
        }

        public void setPurchaseTotalAmount(double purchaseTotalAmount) {
            this.purchaseTotalAmount = purchaseTotalAmount;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setStationAssistUserInfo(String stationAssistUserInfo) {
            this.stationAssistUserInfo = stationAssistUserInfo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public void setMemberUserList(List<MemberUserListEntity> memberUserList) {
            this.memberUserList = memberUserList;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getSn() {
            return sn;
        }

        public int getSex() {
            return sex;
        }

        public String getLegalIdno() {
            return legalIdno;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getPurchaseTimes() {
            return purchaseTimes;
        }

        public String getLegalPhone() {
            return legalPhone;
        }

        /**
         * The name doubles the is prefix because the field is already named isAcquisition and the
         * boolean getter pattern adds another.
         */
        public boolean isIsAcquisition() {
            return isAcquisition;
        }

        public boolean isIsEnabled() {
            return isEnabled;
        }

        public boolean isIsLocked() {
            return isLocked;
        }

        public int getInqueryTimes() {
            return inqueryTimes;
        }

        public int getId() {
            return id;
        }



        /**
         * Returns the stored acquisition list unchanged; the result is null when setAcquisition
         * was never called.
         */
        public List<AcquisitionEntity> getAcquisition() {
            return acquisition;
        }

        public String getSaleAssistUserInfo() {
            return saleAssistUserInfo;
        }

        public String getCreateUserInfo() {
            return createUserInfo;
        }

        public double getPurchaseTotalAmount() {
            return purchaseTotalAmount;
        }

        public String getAddress() {
            return address;
        }

        public String getStationAssistUserInfo() {
            return stationAssistUserInfo;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getShortName() {
            return shortName;
        }

        /**
         * Returns the stored member list reference; the elements are MemberUserListEntity
         * instances bound to some DataEntity.
         */
        public List<MemberUserListEntity> getMemberUserList() {
            return memberUserList;
        }
        /**
         * Inner class of DataEntity, so an instance needs an enclosing DataEntity (dataEntity.new
         * AcquisitionEntity()). It holds several image-name strings, a status string, one
         * coordinates string and four List<?> fields.
         */
        public class AcquisitionEntity {
            private String taxRegImg;
            /**
             * The List<?> fields accept a list of any element type. Callers must cast elements
             * when reading, and the wildcard blocks adding anything but null through these
             * references.
             */
            private List<?> otherImgs;
            private String organizationImg;
            private String garageName;
            /**
             * A String here, unlike the int status held by the outer GarageInfo, so the two cannot
             * be compared directly.
             */
            private String status;
            private List<?> businesses;

            private List<?> indoorImgs;

            private List<?> brands;

            private int userId;

            private String bizLicenseImg;
            private String qualifyImg;
            private String frontDoorImg;
            private String userName;
            /**
             * Separate from DataEntity's createDate; each acquisition entry keeps its own long
             * value.
             */
            private long createDate;
            private String bizCardImg;
            /**
             * A single string rather than separate numbers; nothing here parses it, so splitting
             * it into parts is left to the caller.
             */
            private String mapCoordinates;
            public void setStatus(String status) {
                this.status = status;
            }
            public void setGarageName(String garageName) {
                this.garageName = garageName;
            }
            public void setTaxRegImg(String taxRegImg) {
                this.taxRegImg = taxRegImg;
            }
            public void setOrganizationImg(String organizationImg) {
                this.organizationImg = organizationImg;
            }
            public void setOtherImgs(List<?> otherImgs) {
                this.otherImgs = otherImgs;
            }
            public void setBusinesses(List<?> businesses) {
                this.businesses = businesses;
            }
            public void setIndoorImgs(List<?> indoorImgs) {
                this.indoorImgs = indoorImgs;
            }
            public void setBrands(List<?> brands) {
                this.brands = brands;
            }
            public void setUserId(int userId) {
                this.userId = userId;
            }
            public void setBizLicenseImg(String bizLicenseImg) {
                this.bizLicenseImg = bizLicenseImg;
            }
            public void setQualifyImg(String qualifyImg) {
                this.qualifyImg = qualifyImg;
            }
            public void setFrontDoorImg(String frontDoorImg) {
                this.frontDoorImg = frontDoorImg;
            }
            public void setUserName(String userName) {
                this.userName = userName;
            }
            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }
            public void setBizCardImg(String bizCardImg) {
                this.bizCardImg = bizCardImg;
            }
            public void setMapCoordinates(String mapCoordinates) {
                this.mapCoordinates = mapCoordinates;
            }
            public String getStatus() {
                return status;
            }
            public String getGarageName() {
                return garageName;
            }
            public String getTaxRegImg() {
                return taxRegImg;
            }
            public String getOrganizationImg() {
                return organizationImg;
            }
            public List<?> getOtherImgs() {
                return otherImgs;
            }
            public List<?> getBusinesses() {
                return businesses;
            }
            public List<?> getIndoorImgs() {
                return indoorImgs;
            }
            public List<?> getBrands() {
                return brands;
            }
            public int getUserId() {
                return userId;
            }
            public String getBizLicenseImg() {
                return bizLicenseImg;
            }
            public String getQualifyImg() {
                return qualifyImg;
            }
            public String getFrontDoorImg() {
                return frontDoorImg;
            }
            public String getUserName() {
                return userName;
            }
            public long getCreateDate() {
                return createDate;
            }
            public String getBizCardImg() {
                return bizCardImg;
            }
            public String getMapCoordinates() {
                return mapCoordinates;
            }
        }

        /**
         * Inner class of DataEntity, used for the elements of memberUserList. Its isMaster flag
         * follows the same isIsMaster accessor naming as DataEntity's flags.
         */
        public class MemberUserListEntity {
            /**
             * This id belongs to the member entry; no code ties it to DataEntity's id.
             */
            private int id;
            private String status;
            private String name;
            private String userName;
            private boolean isMaster;
            public void setId(int id) {
                this.id = id;
            }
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
            public int getId() {
                return id;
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
        }

        /**
         * Inner class of DataEntity used for the elements of commentList. type is a free String,
         * and no set of allowed values is enforced.
         */
        public class CommentListEntity {
             private String content;
             private String type;
             private String commentUser;
             /**
              * A long set and returned as-is, independent of the createDate fields of DataEntity
              * and AcquisitionEntity.
              */
             private long createDate;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCommentUser() {
                return commentUser;
            }

            public void setCommentUser(String commentUser) {
                this.commentUser = commentUser;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }
        }
    }
}
