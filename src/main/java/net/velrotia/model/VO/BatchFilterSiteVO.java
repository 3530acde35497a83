/*
 * Gson target for a list of logistics sites and their districts, each with an id, a name and a
 * treePath string.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 物流点（及其下的区/县）列表
 */
public class BatchFilterSiteVO extends AbstractVO<BatchFilterSiteVO.DataBean> {

    public static class DataBean {
        private List<AreaListBean> areaList;

        public List<AreaListBean> getAreaList() {
            return areaList;
        }

        /**
         * One site or district; its nesting is given only by treePath.
         */
        public static class AreaListBean {
            private long id;
            private String name;
            /**
             * A raw path string from the server; callers that need the parent ids must parse it.
             */
            private String treePath;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTreePath() {
                return treePath;
            }
        }
    }
}
