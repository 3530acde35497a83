/*
 * Models a response that does not extend AbstractVO: a success flag, a msg object with type and
 * content, and a rows object holding profile fields. getMsg flattens msg so callers see only its
 * content text.
 */
package net.velrotia.model.VO;

/**
 * admins/{id}.jhtml 的应答：{"success":true,"msg":{"type":"…","content":"…"},"rows":{…}}
 */
public class MyFragmentVO {
    private boolean success;
    private MsgBean msg;
    private RowsBean rows;

    public boolean isSuccess() {
        return success;
    }

    /**
     * 提示内容
     */
    public String getMsg() {
        // Returns null both when the response had no msg object and when msg had no content, so
        // callers cannot tell the two apart.
        return msg == null ? null : msg.content;
    }

    public static class MsgBean {
        /**
         * type has no getter, so only content is exposed through getMsg.
         */
        private String type;
        private String content;
    }

    public RowsBean getRows() {
        return rows;
    }

    public static class RowsBean {
        private String name;
        private String sn;
        private String mobile;
        private String email;
        private String jobName;
        private String orgName;
        private String img;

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

        public String getOrgName() {
            return orgName;
        }

        public String getImg() {
            return img;
        }
    }
}
