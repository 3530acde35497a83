package net.velrotia.model.VO;

/**
 * admins/{id}.jhtml 的应答：{"success":true,"msg":"","rows":{…}}
 */
public class MyFragmentVO {
    private boolean success;
    private String msg;
    private RowsBean rows;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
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
