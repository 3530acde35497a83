package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 我的汽修站坐标：map_coordinates 为"经度,纬度"
 */
public class MyGarageVO extends AbstractVO<List<MyGarageVO.DataBean>> {

    public static class DataBean {
        private long id;
        private String name;
        private String legal_name;
        private String username;
        private String address;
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
