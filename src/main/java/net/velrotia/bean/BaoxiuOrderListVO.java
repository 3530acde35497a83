/*
 * Response model for a page of repair requests. Its data is a list of DataBean rows, each with id
 * and serial number, creation date, vehicle make, model and submodel, the submitting member's
 * name, city and contact, and the owners' names. Unlike the return-order list it carries no
 * hasNext flag.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 报修单列表接口的应答，data 里是一页报修单
 */
public class BaoxiuOrderListVO extends AbstractVO<List<BaoxiuOrderListVO.DataBean>> {

    public static class DataBean {
        private long id;
        private String sn;
        private String createDate;
        private String vehicleMakeName;
        private String vehicleModelName;
        private String vehicleSubmodelName;
        private String memberName;
        private String memberCity;
        private String memberUserName;
        private String memberUserPhone;
        /**
         * Owners carry only a name here, while the detail response's AdminList also holds an id.
         */
        private List<AdminListBean> adminList;

        public long getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getVehicleMakeName() {
            return vehicleMakeName;
        }

        public String getVehicleModelName() {
            return vehicleModelName;
        }

        public String getVehicleSubmodelName() {
            return vehicleSubmodelName;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberCity() {
            return memberCity;
        }

        public String getMemberUserName() {
            return memberUserName;
        }

        public String getMemberUserPhone() {
            return memberUserPhone;
        }

        public List<AdminListBean> getAdminList() {
            return adminList;
        }

        /**
         * 负责人
         */
        public static class AdminListBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
