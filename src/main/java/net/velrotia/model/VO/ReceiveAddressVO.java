/*
 * Models a list of delivery addresses under AbstractVO. Each ReceiverListEntity holds its id,
 * area, address, receiver and mobile, plus a default flag. That flag is the only field with a
 * setter.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 汽修站的收货地址列表
 */
public class ReceiveAddressVO extends AbstractVO<ReceiveAddressVO.DataEntity> {

    public static class DataEntity {
        private List<ReceiverListEntity> receiverList;

        public List<ReceiverListEntity> getReceiverList() {
            return receiverList;
        }

        public static class ReceiverListEntity {
            private int id;
            private int areaId;
            private String areaName;
            private String address;
            private String receiverName;
            private String mobile;
            /**
             * Uses the accessor names isIsDefault and setIsDefault rather than isDefault; any code
             * matching accessors by name has to follow that pattern.
             */
            private boolean isDefault;

            public int getId() {
                return id;
            }

            public int getAreaId() {
                return areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getAddress() {
                return address;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getMobile() {
                return mobile;
            }

            public boolean isIsDefault() {
                return isDefault;
            }

            /**
             * Changes only this object in memory; nothing in this class sends the change anywhere.
             */
            public void setIsDefault(boolean isDefault) {
                this.isDefault = isDefault;
            }
        }
    }
}
