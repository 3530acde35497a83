/*
 * Response holder. data wraps the list of followed vehicles, each with an id, name and logo from
 * the server plus two fields filled in locally.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 某用户关注的车辆；showName、color 由列表页为没有 logo 的车辆在本地填写
 */
public class MineVehicleFollowVO {
    private MineVehicleFollowData data;

    public MineVehicleFollowData getData() {
        return data;
    }

    public static class MineVehicleFollowData {
        private List<MineVehicleData> vehicles;

        public List<MineVehicleData> getVehicles() {
            return vehicles;
        }
    }

    public static class MineVehicleData {
        private String vehicleId;
        private String vehicleName;
        private String logo;
        /**
         * transient keeps showName and color out of Gson parsing and output, so they never travel
         * to or from the server and reset to null and 0 on each parse.
         */
        private transient String showName;
        /**
         * Holds an int colour value, which stays 0 until setColor is called.
         */
        private transient int color;

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public String getLogo() {
            return logo;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
