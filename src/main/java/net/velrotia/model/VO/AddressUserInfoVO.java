/*
 * Gson target in the older reply shape, so it does not extend AbstractVO. Here msg is an object
 * and the record sits under rows rather than data.
 */
package net.velrotia.model.VO;

/**
 * admins/{id}.jhtml 的应答（旧格式）：{"success":bool,"msg":{"type","content"},"rows":{…}}
 */
public class AddressUserInfoVO {
    private boolean success;
    /**
     * The message is an object, so callers read getMsg().getContent() instead of a plain string.
     */
    private MsgBean msg;
    /**
     * Null when the reply has no rows key, as can happen when success is false.
     */
    private RowsBean rows;

    public boolean isSuccess() {
        return success;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public RowsBean getRows() {
        return rows;
    }

    /**
     * The type field is filled from JSON but has no getter; only content is exposed.
     */
    public static class MsgBean {
        private String type;
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class RowsBean {
        private String name;
        private String sn;
        private String mobile;
        private String email;
        private String jobName;
        private String img;
        /**
         * A separate account name, returned as-is.
         */
        private String hornBizUsername;
        /**
         * The lock description text shown alongside isLocked.
         */
        private String lockedInfo;
        /**
         * Gson fills these boolean fields from the keys isCanResetPass and isLocked, and the
         * getters keep the doubled "isIs" prefix that results.
         */
        private boolean isCanResetPass;
        private boolean isLocked;

        public String getName() {
            return name;
        }

        public String getSn() {
            return sn;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getJobName() {
            return jobName;
        }

        public String getImg() {
            return img;
        }

        public String getHornBizUsername() {
            return hornBizUsername;
        }

        public String getLockedInfo() {
            return lockedInfo;
        }

        public boolean isIsCanResetPass() {
            return isCanResetPass;
        }

        public boolean isIsLocked() {
            return isLocked;
        }
    }
}
