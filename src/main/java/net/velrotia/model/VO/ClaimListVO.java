/*
 * Gson target for a paged list of unclaimed garages. data is a JSON array, so T is bound to a List
 * of entries.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 公海（未认领）汽修站列表（分页）
 */
public class ClaimListVO extends AbstractVO<List<ClaimListVO.DataBean>> {

    /**
     * One unclaimed garage with its legal contact and area name.
     */
    public static class DataBean {
        /**
         * memberId identifies the garage for any follow-up call.
         */
        private long memberId;
        private String name;
        private String legalName;
        private String legalPhone;
        private String areaName;
        /**
         * A raw numeric date that callers must format.
         */
        private long createDate;

        public long getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getLegalPhone() {
            return legalPhone;
        }

        public String getAreaName() {
            return areaName;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
