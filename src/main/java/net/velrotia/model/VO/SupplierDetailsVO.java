/*
 * Models one supplier's details under AbstractVO. DataBean holds identity and contact fields plus
 * purchasing staff in both display and account forms. It also holds order totals, a status where 0
 * means disabled, and a creation time. Two lists complete it: comments, and the supplier's user
 * accounts. CommentListBean implements Serializable so its list can be passed to the comment list
 * screen as an Intent extra. SupplierUserListBean marks which account is the master one.
 */
package net.velrotia.model.VO;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商详情
 */
public class SupplierDetailsVO extends AbstractVO<SupplierDetailsVO.DataBean> {

    public static class DataBean {
        private long id;
        private String name;
        private String legalName;
        private String legalPhone;
        private String purchaseUserInfo;
        private String purchaseUserName;
        private String purchaseAssistUserInfo;
        private String purchaseAssistUserName;
        private String address;
        /**
         * A long, while commentNum is an int; orderNum counts orders, not comments.
         */
        private long orderNum;
        private double orderTotalAmount;
        private int status;
        private long createDate;
        /**
         * Stored separately from commentList, so nothing here keeps it equal to that list's size.
         */
        private int commentNum;
        private List<CommentListBean> commentList;
        /**
         * May be null when the response has no such array; callers iterating it should check
         * first.
         */
        private List<SupplierUserListBean> supplierUserList;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getLegalPhone() {
            return legalPhone;
        }

        /**
         * 采购员，形如 "姓名(手机号)"
         */
        public String getPurchaseUserInfo() {
            return purchaseUserInfo;
        }

        /**
         * 采购员的即时通讯账号
         */
        public String getPurchaseUserName() {
            return purchaseUserName;
        }

        /**
         * 采购内勤，形如 "姓名(手机号)"
         */
        public String getPurchaseAssistUserInfo() {
            return purchaseAssistUserInfo;
        }

        /**
         * Unlike the neighbouring getters, this one has no note on its format.
         */
        public String getPurchaseAssistUserName() {
            return purchaseAssistUserName;
        }

        public String getAddress() {
            return address;
        }

        public long getOrderNum() {
            return orderNum;
        }

        public double getOrderTotalAmount() {
            return orderTotalAmount;
        }

        /**
         * 0 为已禁用
         */
        public int getStatus() {
            return status;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public List<SupplierUserListBean> getSupplierUserList() {
            return supplierUserList;
        }

        /**
         * 供应商的一个会员账号，主账号可即时聊天
         */
        public static class SupplierUserListBean {
            private long id;
            /**
             * Read through isMaster; per the class note, this is the account that can be chatted
             * with.
             */
            private boolean master;
            private String realName;
            private String mobile;
            /**
             * Read through getHornBizUsername; the name is kept as the response field uses it.
             */
            private String hornBizUsername;

            public long getId() {
                return id;
            }

            public boolean isMaster() {
                return master;
            }

            public String getRealName() {
                return realName;
            }

            public String getMobile() {
                return mobile;
            }

            public String getHornBizUsername() {
                return hornBizUsername;
            }
        }


        /**
         * 备注；整组作为 Intent 附加数据传给备注列表页，所以可序列化
         */
        public static class CommentListBean implements Serializable {
            private String content;
            private long createDate;
            private String commentUser;

            public String getContent() {
                return content;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getCommentUser() {
                return commentUser;
            }
        }
    }
}
