/*
 * Gson target for a paged garage blacklist. data is a JSON array, so T is a List of entries rather
 * than a wrapper object.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 汽修站黑名单（分页）
 */
public class BlackListVO extends AbstractVO<List<BlackListVO.DataEntity>> {

    public static class DataEntity {
        private long id;
        private String name;
        /**
         * A raw numeric date that callers must format.
         */
        private long createDate;
        private String legalName;
        /**
         * userName is separate from legalName, the legal person's name.
         */
        private String userName;
        private String address;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getUserName() {
            return userName;
        }

        public String getAddress() {
            return address;
        }
    }
}
