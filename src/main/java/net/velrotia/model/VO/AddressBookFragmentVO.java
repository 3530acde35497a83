/*
 * Gson target for the address book home screen. Each organization entry carries a currentOrgInfo
 * with the user's own department and orgPath, the chain of levels that leads to it.
 */
package net.velrotia.model.VO;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录首页：各组织，以及当前用户在该组织里的部门和到部门的路径
 */
public class AddressBookFragmentVO extends AbstractVO<AddressBookFragmentVO.DataBean> {

    public static class DataBean {
        private List<OrgListBean> orgList;

        public List<OrgListBean> getOrgList() {
            return orgList;
        }

        /**
         * One organization the user belongs to, with its id and display name.
         */
        public static class OrgListBean {
            private long id;
            private String name;
            /**
             * Null when the reply has no currentOrgInfo for this organization, so callers should
             * check it before reading.
             */
            private CurrentOrgInfoBean currentOrgInfo;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public CurrentOrgInfoBean getCurrentOrgInfo() {
                return currentOrgInfo;
            }

            /**
             * The user's department inside the enclosing organization.
             */
            public static class CurrentOrgInfoBean {
                private long id;
                private String name;
                /**
                 * The ordered levels that lead down to this department; it is null when the key is
                 * absent.
                 */
                private List<OrgPath> orgPath;

                public long getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<OrgPath> getOrgPath() {
                    return orgPath;
                }

                /**
                 * 路径上的一级组织；整条路径放进 Bundle 传递，所以可序列化
                 */
                public static class OrgPath implements Serializable {
                    /**
                     * Only a long and a String, so each element serializes with default Java
                     * serialization.
                     */
                    private long id;
                    private String name;

                    public long getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
