/*
 * Holds a brand's entry in the vehicle section. Its data carries a reduced Vehicle with only a
 * logo and a focus flag, plus the brand's series as grouped lists reused from
 * VehicleModelVO.VehicleModelList, all read through getters.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 问答车辆页中一个品牌的车系和当前用户对该品牌的关注状态
 */
public class VehicleModelTopicVO {
    private VehicleModelTopicData data;

    public VehicleModelTopicData getData() {
        return data;
    }

    public static class VehicleModelTopicData {
        private Vehicle vehicle;
        private List<VehicleModelVO.VehicleModelList> models;

        public Vehicle getVehicle() {
            return vehicle;
        }

        public List<VehicleModelVO.VehicleModelList> getModels() {
            return models;
        }
    }

    public static class Vehicle {
        private String logo;
        /** 0 未关注 */
        private int vehicleFocus;

        public String getLogo() {
            return logo;
        }

        public int getVehicleFocus() {
            return vehicleFocus;
        }
    }
}
