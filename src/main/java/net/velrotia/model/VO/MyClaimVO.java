/*
 * Models one page of claim records under AbstractVO, with DataBean as the payload. DataBean wraps
 * a list of TrackInfoListBean rows, each holding a garage, its legal contact, area, status label
 * and a track date.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 我的认领单（分页）
 */
public class MyClaimVO extends AbstractVO<MyClaimVO.DataBean> {

    public static class DataBean {
        private List<TrackInfoListBean> trackInfoList;

        public List<TrackInfoListBean> getTrackInfoList() {
            return trackInfoList;
        }

        /**
         * Nested inside DataBean, so code outside refers to it as
         * MyClaimVO.DataBean.TrackInfoListBean.
         */
        public static class TrackInfoListBean {
            private long id;
            private String garageName;
            private String legalName;
            private String legalPhone;
            private String areaName;
            private String statusName;
            /**
             * A primitive long, so a missing date reads as 0; the unit is not fixed by this class.
             */
            private long trackDate;

            public long getId() {
                return id;
            }

            public String getGarageName() {
                return garageName;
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

            public String getStatusName() {
                return statusName;
            }

            public long getTrackDate() {
                return trackDate;
            }
        }
    }
}
