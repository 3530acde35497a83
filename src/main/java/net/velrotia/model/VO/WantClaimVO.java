/*
 * Models the claim submission response, whose DataBean holds the new record's trackInfoId as a
 * long.
 */
package net.velrotia.model.VO;

/**
 * 提交认领的应答，data.trackInfoId 为新的认领单
 */
public class WantClaimVO extends AbstractVO<WantClaimVO.DataBean> {

    public static class DataBean {
        private long trackInfoId;

        public long getTrackInfoId() {
            return trackInfoId;
        }
    }
}
