package net.velrotia.model.VO;

import java.util.List;

/**
 * 订单（SO）备注列表
 */
public class SOCommentsVO extends AbstractVO<SOCommentsVO.DataBean> {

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
