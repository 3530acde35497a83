/*
 * Models one page of suppliers as a list of DataBean rows. Each row holds contacts, address,
 * creation time, order totals and a status, where 0 means disabled. status is the only field with
 * a setter.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 我的供应商分页列表
 */
public class SupplierListVO extends AbstractVO<List<SupplierListVO.DataBean>> {

    public static class DataBean {
        private long id;
        private String name;
        private String legalName;
        private String legalPhone;
        private String address;
        private long createDate;
        private long orderNum;
        /**
         * A double, so large totals can lose cents to rounding when formatted.
         */
        private double orderTotalAmount;
        /**
         * The same int form as StatusEvent's status, so one can be assigned straight from the
         * other.
         */
        private int status;

        public long getId() {
            return id;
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

        public String getAddress() {
            return address;
        }

        public long getCreateDate() {
            return createDate;
        }

        public long getOrderNum() {
            return orderNum;
        }

        public double getOrderTotalAmount() {
            return orderTotalAmount;
        }

        /**
         * 0 为已禁用
         */
        public int getStatus() {
            return status;
        }

        /**
         * Updates this row only, in memory; it lets a shown list reflect an enable or disable
         * without reparsing.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
