/*
 * Models one day's sign-in records as a list of DataEntity items, each with a time, an address and
 * a coordinate string.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 某天签到记录接口的应答：每条记录的签到时间、地点和坐标（"纬度,经度"）
 */
public class SignListVO extends AbstractVO<List<SignListVO.DataEntity>> {

    public static class DataEntity {
        private long signDate;
        private String signAddress;
        /**
         * One string in "latitude,longitude" form, so split it on the comma and parse both parts
         * before use.
         */
        private String mapCoordinates;

        public long getSignDate() {
            return signDate;
        }

        public String getSignAddress() {
            return signAddress;
        }

        public String getMapCoordinates() {
            return mapCoordinates;
        }
    }
}
