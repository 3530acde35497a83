/*
 * Gson target for a single claim record, with garage details, the claim's reason and description,
 * the audit comment and the audit flow list.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 一张认领单：汽修站、理由、审批状态，auditFlows[0] 为提交人，auditFlows[1] 为审批人
 */
public class CliamDetailsVO extends AbstractVO<CliamDetailsVO.DataBean> {

    /**
     * A flat record; the list fields stay null when their keys are absent.
     */
    public static class DataBean {
        private String sn;
        private String statusName;
        /**
         * A raw numeric date that callers must format.
         */
        private long trackDate;
        private String garageName;
        private String legalName;
        private String legalPhone;
        private String address;
        /**
         * reason and description are separate strings, both shown as received.
         */
        private String reason;
        private String description;
        /**
         * Holds the approver's comment and may be null before the claim is reviewed.
         */
        private String auditComment;
        /**
         * Reading index 1 needs at least two entries; until the claim is approved the list may
         * hold fewer, so callers should check its size first.
         */
        private List<AuditFlowsBean> auditFlows;

        public String getSn() {
            return sn;
        }

        public String getStatusName() {
            return statusName;
        }

        public long getTrackDate() {
            return trackDate;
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

        public String getAddress() {
            return address;
        }

        public String getReason() {
            return reason;
        }

        public String getDescription() {
            return description;
        }

        public String getAuditComment() {
            return auditComment;
        }

        public List<AuditFlowsBean> getAuditFlows() {
            return auditFlows;
        }

        /**
         * One step in the audit flow: the operator's id and name, and when they acted.
         */
        public static class AuditFlowsBean {
            private long operatorId;
            private String operatorName;
            /**
             * A raw numeric date that callers must format.
             */
            private long operateDate;

            public long getOperatorId() {
                return operatorId;
            }

            public String getOperatorName() {
                return operatorName;
            }

            public long getOperateDate() {
                return operateDate;
            }
        }
    }
}
