/*
 * Response to a garage search by name. Its payload is a list of DataBean rows, each with an id,
 * names and a creation time.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 按名称查询汽修站的应答：data 为汽修站列表
 */
public class GarageVO extends AbstractVO<List<GarageVO.DataBean>> {

    public static class DataBean {
        private long id;
        private String name;
        private String userName;
        private String legalName;
        /**
         * Arrives as a number, not as formatted text, so display code has to format it.
         */
        private long createDate;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getLegalName() {
            return legalName;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
