/*
 * Response model for one repair garage's full profile. DataBean combines account and legal contact
 * details, the assisting users, address data, and order and inquiry counters. It also holds the
 * garage's member users, its remarks, its collected-info records with their photos, and a finance
 * block with a balance and a recharge permission.
 */
package net.velrotia.bean;

import java.io.Serializable;
import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 汽修站详情：账号、备注、采集信息、财务信息
 */
public class GarageInfoVO extends AbstractVO<GarageInfoVO.DataBean> {

    public static class DataBean {
        private long id;
        private String sn;
        private String name;
        private String legalName;
        private String legalPhone;
        private String userName;
        private long createDate;
        /**
         * Assist users come as paired info and name strings for the station and sales roles; the
         * info string is not parsed here.
         */
        private String stationAssistUserInfo;
        private String stationAssistUserName;
        private String saleAssistUserInfo;
        private String saleAssistUserName;
        /**
         * This flag and the acquisition list are separate fields and nothing here keeps them
         * consistent, so check the list itself before reading records.
         */
        private boolean isAcquisition;
        private String areaName;
        private String address;
        private String defaultReceiverAddress;
        /**
         * orderNum, purchaseTimes and inqueryTimes are plain ints that read 0 when never set.
         */
        private int orderNum;
        private int purchaseTimes;
        private int inqueryTimes;
        /**
         * The garage's user accounts; isMaster marks the master one.
         */
        private List<MemberUserListBean> memberUserList;
        private List<CommentListBean> commentList;
        /**
         * Each AcquisitionBean carries its own createDate, so records can be ordered by it.
         */
        private List<AcquisitionBean> acquisition;
        /**
         * A single object, not a list, and null when never set, so check it before reading the
         * balance.
         */
        private FinanceInfoBean financeInfo;

        public long getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getLegalPhone() {
            return legalPhone;
        }

        public String getUserName() {
            return userName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getStationAssistUserInfo() {
            return stationAssistUserInfo;
        }

        public String getStationAssistUserName() {
            return stationAssistUserName;
        }

        public String getSaleAssistUserInfo() {
            return saleAssistUserInfo;
        }

        public String getSaleAssistUserName() {
            return saleAssistUserName;
        }

        public boolean isIsAcquisition() {
            return isAcquisition;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }

        public String getDefaultReceiverAddress() {
            return defaultReceiverAddress;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public int getPurchaseTimes() {
            return purchaseTimes;
        }

        public int getInqueryTimes() {
            return inqueryTimes;
        }

        public List<MemberUserListBean> getMemberUserList() {
            return memberUserList;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public List<AcquisitionBean> getAcquisition() {
            return acquisition;
        }

        public FinanceInfoBean getFinanceInfo() {
            return financeInfo;
        }

        public static class MemberUserListBean {
            /**
             * Held as a double, unlike the long ids elsewhere in this file; casting it to long
             * drops any fraction.
             */
            private double id;
            private String status;
            private boolean isMaster;
            private String name;
            private String userName;
            private String hornBizUsername;

            public double getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public boolean isIsMaster() {
                return isMaster;
            }

            public String getName() {
                return name;
            }

            public String getUserName() {
                return userName;
            }

            public String getHornBizUsername() {
                return hornBizUsername;
            }
        }

        /**
         * 备注；整组作为 Intent 附加数据传给备注列表页，所以可序列化
         */
        public static class CommentListBean implements Serializable {
            private String type;
            private String content;
            /**
             * A long here, while the repair beans keep remark dates as strings.
             */
            private long createDate;
            private String commentUser;

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getCommentUser() {
                return commentUser;
            }
        }

        public static class AcquisitionBean {
            private String frontDoorImg;
            /**
             * Indoor and other photos are lists of url holders, while the front door and licence
             * images are single url strings.
             */
            private List<IndoorImgsEntity> indoorImgs;
            private List<IndoorImgsEntity> otherImgs;
            private String bizLicenseImg;
            private String qualifyImg;
            private String organizationImg;
            private String taxRegImg;
            /**
             * The coordinates arrive as one string; splitting it into numbers is left to the
             * caller.
             */
            private String mapCoordinates;
            private long createDate;

            public String getFrontDoorImg() {
                return frontDoorImg;
            }

            public List<IndoorImgsEntity> getIndoorImgs() {
                return indoorImgs;
            }

            public List<IndoorImgsEntity> getOtherImgs() {
                return otherImgs;
            }

            public String getBizLicenseImg() {
                return bizLicenseImg;
            }

            public String getQualifyImg() {
                return qualifyImg;
            }

            public String getOrganizationImg() {
                return organizationImg;
            }

            public String getTaxRegImg() {
                return taxRegImg;
            }

            public String getMapCoordinates() {
                return mapCoordinates;
            }

            public long getCreateDate() {
                return createDate;
            }

            /**
             * Shared element type for both indoorImgs and otherImgs.
             */
            public static class IndoorImgsEntity {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }

        public static class FinanceInfoBean {
            /**
             * The permission flag and the balance travel together in financeInfo; the balance is a
             * double.
             */
            private boolean rechargeAuth;
            private double balance;

            public boolean isRechargeAuth() {
                return rechargeAuth;
            }

            public double getBalance() {
                return balance;
            }
        }
    }
}
