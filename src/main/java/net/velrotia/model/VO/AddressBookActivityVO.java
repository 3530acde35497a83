/*
 * Gson target for one level of the organization tree. data holds orgList, the child organizations,
 * and adminList, the people at this level; either list can be null if its key is missing.
 */
package net.velrotia.model.VO;

import java.io.Serializable;
import java.util.List;

/**
 * 组织架构一层：下级组织和本层的人员
 */
public class AddressBookActivityVO extends AbstractVO<AddressBookActivityVO.DataBean> {

    /**
     * Both lists are read separately, so one can be empty while the other is not.
     */
    public static class DataBean {
        private List<OrgListBean> orgList;
        private List<AdminListBean> adminList;

        public List<OrgListBean> getOrgList() {
            return orgList;
        }

        public List<AdminListBean> getAdminList() {
            return adminList;
        }

        /**
         * One child organization; isLeaf tells whether it has no further sub-organizations.
         */
        public static class OrgListBean {
            private long id;
            private String name;
            /**
             * Gson matches the JSON key isLeaf to this field, and the getter keeps the generated
             * isIsLeaf name.
             */
            private boolean isLeaf;
            /**
             * The number of people in this organization, as sent by the server.
             */
            private int adminNum;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isIsLeaf() {
                return isLeaf;
            }

            public int getAdminNum() {
                return adminNum;
            }
        }

        /**
         * 一个人员；放进 Intent 传给人员详情页，所以可序列化
         */
        public static class AdminListBean implements Serializable {
            /**
             * Every field is a String or a long, so default Java serialization can write the whole
             * object into an Intent extra.
             */
            private long id;
            private String name;
            private String sn;
            private String img;
            private String jobName;
            /**
             * mobile and email may be null when the person has none on record.
             */
            private String mobile;
            private String email;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSn() {
                return sn;
            }

            public String getImg() {
                return img;
            }

            public String getJobName() {
                return jobName;
            }

            public String getMobile() {
                return mobile;
            }

            public String getEmail() {
                return email;
            }
        }
    }
}
