/*
 * Holds a vehicle detail response shaped like TopicDetailVO. Its data, in the nested class named
 * TopicDetail, carries the vehicle, related vehicles of the same Vehicle type, one page of
 * questions typed as QuestionListVO.Question, and a paging flag. All fields are read through
 * getters only.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 车辆详情：车辆、相关车辆和它的一页问题
 */
public class VehicleDetailVO {
    private TopicDetail data;

    public TopicDetail getData() {
        return data;
    }

    public static class TopicDetail {
        private Vehicle vehicle;
        private List<Vehicle> relatedVehicles;
        private List<QuestionListVO.Question> questions;
        /**
         * Whether more questions follow this page.
         */
        private boolean hasNext;

        public Vehicle getVehicle() {
            return vehicle;
        }

        public List<Vehicle> getRelatedVehicles() {
            return relatedVehicles;
        }

        public List<QuestionListVO.Question> getQuestions() {
            return questions;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class Vehicle {
        /**
         * A string id here, unlike the int ids in VehicleVO and VehicleModelVO.
         */
        private String vehicleId;
        private String vehicleName;
        /** HTML */
        private String vehicleSearchName;
        private String logo;
        /** 0 未关注，1 已关注 */
        private int vehicleFocus;

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getVehicleSearchName() {
            return vehicleSearchName;
        }

        public String getLogo() {
            return logo;
        }

        public int getVehicleFocus() {
            return vehicleFocus;
        }
    }
}
