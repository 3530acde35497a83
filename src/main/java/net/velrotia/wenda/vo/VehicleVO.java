/*
 * Holds the brand list as a two-level structure: data is a list of letter groups, each holding
 * VehicleMake entries with an int id, a name and a logo. Nothing here sorts, so order is whatever
 * the lists hold.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 品牌列表：按首字母分组
 */
public class VehicleVO {
    private List<VehicleMakeList> data;

    public List<VehicleMakeList> getData() {
        return data;
    }

    /**
     * 一个首字母分组，name 为字母
     */
    public static class VehicleMakeList {
        private String name;
        private List<VehicleMake> makes;

        public String getName() {
            return name;
        }

        public List<VehicleMake> getMakes() {
            return makes;
        }
    }

    public static class VehicleMake {
        private int id;
        private String name;
        private String logo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
