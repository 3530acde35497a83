/*
 * Brand list response grouped by initial letter. Each DataBean is one letter group, named by name,
 * with its makes listed as id and name pairs.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 车辆品牌应答：data 按首字母分组，每组带该字母下的品牌
 */
public class VehicleBrand extends AbstractVO<List<VehicleBrand.DataBean>> {

    public static class DataBean {
        private String name;
        private List<MakeListBean> makeList;

        public String getName() {
            return name;
        }

        public List<MakeListBean> getMakeList() {
            return makeList;
        }

        public static class MakeListBean {
            /**
             * A boxed Long, so it is null when the response omits it.
             */
            private Long id;
            private String name;

            public Long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
