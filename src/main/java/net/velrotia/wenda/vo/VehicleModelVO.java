/*
 * Holds a brand's models as a two-level list: data is a list of named groups, each holding
 * VehicleModel entries with an int id, the int makeId and a display name. VehicleModelTopicVO
 * reuses the group type.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 一个品牌的车型，按厂商/系列分组
 */
public class VehicleModelVO {
    private List<VehicleModelList> data;

    public List<VehicleModelList> getData() {
        return data;
    }

    public static class VehicleModelList {
        private String name;
        private List<VehicleModel> models;

        public String getName() {
            return name;
        }

        public List<VehicleModel> getModels() {
            return models;
        }
    }

    public static class VehicleModel {
        private int id;
        private int makeId;
        private String name;

        public int getId() {
            return id;
        }

        public int getMakeId() {
            return makeId;
        }

        public String getName() {
            return name;
        }
    }
}
