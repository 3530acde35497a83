/*
 * Models the response whose data is a plain list of id and name pairs, one per city, given to
 * AbstractVO as a List type argument.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 当前用户的物流点（城市）列表
 */
public class OrderCityCodeVO extends AbstractVO<List<OrderCityCodeVO.DataEntity>> {

    public static class DataEntity {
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
