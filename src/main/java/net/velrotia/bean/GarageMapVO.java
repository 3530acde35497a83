/*
 * Response model for garages shown on the map. The payload type handed to AbstractVO is a list of
 * DataBean, one entry per garage.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 地图上的汽修站：map_coordinates 为"经度,纬度"
 */
public class GarageMapVO extends AbstractVO<List<GarageMapVO.DataBean>> {

    public static class DataBean {
        private long id;
        private String name;
        private String legal_name;
        private String username;
        private String address;
        /**
         * Held as a single string, so callers must split it on the comma and parse each half.
         * Longitude comes first: "116.4,39.9" gives longitude 116.4 and latitude 39.9.
         */
        private String map_coordinates;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLegal_name() {
            return legal_name;
        }

        public String getUsername() {
            return username;
        }

        public String getAddress() {
            return address;
        }

        public String getMap_coordinates() {
            return map_coordinates;
        }
    }
}
