/*
 * Paged list of the user's garages. Its payload is a list of DataBean rows, each with names, area,
 * creation time, order count and purchase amount.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 我的汽修站列表（分页）
 */
public class MyListVO extends AbstractVO<List<MyListVO.DataBean>> {

    public static class DataBean {
        private long id;
        private String name;
        private String legalName;
        private String userName;
        private String areaName;
        /**
         * Arrives as a number and needs formatting before display.
         */
        private long createDate;
        private int orderNum;
        /**
         * A double, so printing it directly gives Java's form: 1234.5, not 1234.50. Display code
         * has to format it.
         */
        private double purchaseTotalAmount;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getUserName() {
            return userName;
        }

        public String getAreaName() {
            return areaName;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public double getPurchaseTotalAmount() {
            return purchaseTotalAmount;
        }
    }
}
