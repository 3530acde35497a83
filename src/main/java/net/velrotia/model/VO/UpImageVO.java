package net.velrotia.model.VO;

import java.util.List;

/**
 * 图片上传应答：{"success":true,"msg":"","data":[{"fileName":"…","url":"…"}]}
 */
public class UpImageVO extends AbstractVO<List<UpImageVO.DataBean>> {
    public static class DataBean {
        private String fileName;
        private String url;

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }
    }
}
