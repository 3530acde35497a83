/*
 * Response model for one repair request. DataBean carries the vehicle description, the request
 * text and repair history, the media lists, the submitting member's contact details, the owners
 * and the remarks. Owners use the top-level AdminList type while remarks use the nested
 * CommentListBean, so the two lists are declared at different nesting levels. Every field is read
 * through getters only.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 报修单详情接口的应答：车辆信息、故障描述、照片/语音/视频地址（逗号分隔）、负责人和备注
 */
public class BaoxiuOrderDetailVO extends AbstractVO<BaoxiuOrderDetailVO.DataBean> {

    public static class DataBean {
        private long id;
        private boolean isAdmin;
        private String rewardTypeValue;
        private String rewardTypeDesc;
        private String vin;
        private String vehicleMakeName;
        private String vehicleModelName;
        private String vehicleSubmodelName;
        private String engine;
        private String engineCapacity;
        private String productionDate;
        /**
         * Held as a string like the other vehicle fields, so no unit conversion happens here.
         */
        private String mileagesh;
        private String transmission;
        private String difficultRequest;
        private String remark;
        private String repairHistory;
        /**
         * Photos, audios and videos are each a single string that the caller has to split, and a
         * null value must be handled before splitting.
         */
        private String photos;
        private String audios;
        private String videos;
        private String memberName;
        private String memberUserName;
        private String memberUserPhone;
        private String memberUserHxSn;
        /**
         * Refers to the top-level AdminList, not to a type nested in DataBean.
         */
        private List<AdminList> adminList;
        /**
         * Null unless the response includes remarks, so check it before iterating.
         */
        private List<CommentListBean> commentList;

        public long getId() {
            return id;
        }

        public boolean isIsAdmin() {
            return isAdmin;
        }

        public String getRewardTypeValue() {
            return rewardTypeValue;
        }

        public String getRewardTypeDesc() {
            return rewardTypeDesc;
        }

        public String getVin() {
            return vin;
        }

        public String getVehicleMakeName() {
            return vehicleMakeName;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public String getVehicleSubmodelName() {
            return vehicleSubmodelName;
        }

        public String getEngine() {
            return engine;
        }

        public String getEngineCapacity() {
            return engineCapacity;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public String getMileagesh() {
            return mileagesh;
        }

        public String getTransmission() {
            return transmission;
        }

        public String getDifficultRequest() {
            return difficultRequest;
        }

        public String getRemark() {
            return remark;
        }

        public String getRepairHistory() {
            return repairHistory;
        }

        public String getPhotos() {
            return photos;
        }

        public String getAudios() {
            return audios;
        }

        public String getVideos() {
            return videos;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberUserName() {
            return memberUserName;
        }

        public String getMemberUserPhone() {
            return memberUserPhone;
        }

        public String getMemberUserHxSn() {
            return memberUserHxSn;
        }

        public List<AdminList> getAdminList() {
            return adminList;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        /**
         * 一条备注：备注人、时间、内容
         */
        public static class CommentListBean {
            /**
             * createDate is a string here, whereas several other beans in this package hold it as
             * a long.
             */
            private String adminName;
            private String createDate;
            private String content;

            public String getAdminName() {
                return adminName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getContent() {
                return content;
            }
        }
    }

    /**
     * 负责人
     */
    public static class AdminList {
        /**
         * Primitive long, so it reads 0 when never assigned.
         */
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
