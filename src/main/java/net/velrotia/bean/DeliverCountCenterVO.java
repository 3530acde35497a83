/*
 * Response model whose data wraps the list of delivery centres the user may view, each with an id
 * and a name.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 当前用户可查看的物流点（配送中心）
 */
public class DeliverCountCenterVO extends AbstractVO<DeliverCountCenterVO.DataBean> {

    public static class DataBean {
        private List<DeliveryCenterListBean> deliveryCenterList;

        public List<DeliveryCenterListBean> getDeliveryCenterList() {
            return deliveryCenterList;
        }

        public static class DeliveryCenterListBean {
            /**
             * A boxed Long, so a missing id stays null instead of becoming 0.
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
