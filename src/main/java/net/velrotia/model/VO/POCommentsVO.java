/*
 * Models a list of comments, each with text, a creation time and an operator, wrapped in DataBean.
 * SOCommentsVO extends this class unchanged, so any change here applies to both.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 订单商品（PO）备注列表
 */
public class POCommentsVO extends AbstractVO<POCommentsVO.DataBean> {

    public static class DataBean {
        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CommentsBean {
            private String content;
            private long createDate;
            private String operator;

            public String getContent() {
                return content;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getOperator() {
                return operator;
            }
        }
    }
}
