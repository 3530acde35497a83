/*
 * Models the image upload response as a list of file name and URL pairs. DataBean also has
 * constructors and setters, so it can be built locally.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 图片上传应答：{"success":true,"msg":"","data":[{"fileName":"…","url":"…"}]}
 */
public class UpImageVO extends AbstractVO<List<UpImageVO.DataBean>> {
    public static class DataBean {
        private String fileName;
        private String url;

        /**
         * A no-argument constructor kept beside the two-argument one, so both empty creation and
         * direct filling work.
         */
        public DataBean() {
        }

        /**
         * Builds an entry directly, without a response, from a known name and URL.
         */
        public DataBean(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }
    }
}
