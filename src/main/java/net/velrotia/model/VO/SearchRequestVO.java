/*
 * Wraps a response whose data holds a list of association strings. It extends BaseVO and adds only
 * the data field, which is read and written as the same reference with no copy.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 搜索下拉的请求返回参数
 */
public class SearchRequestVO extends net.velrotia.wenda.vo.BaseVO {

    private SearchRequestData data;

    public SearchRequestData getData() {
        return data;
    }

    public void setData(SearchRequestData data) {
        this.data = data;
    }

    public static class SearchRequestData {
        private List<String> associationInfo;

        public List<String> getAssociationInfo() {
            return associationInfo;
        }

        public void setAssociationInfo(List<String> associationInfo) {
            this.associationInfo = associationInfo;
        }
    }
}
