/*
 * Read-only response holder. data wraps hotInfoList, and each HotInfo carries just an image
 * string.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 问答首页的轮播图
 */
public class QuestionBannerVO {
    private BannerData data;

    public BannerData getData() {
        return data;
    }

    public static class BannerData {
        private List<HotInfo> hotInfoList;

        public List<HotInfo> getHotInfoList() {
            return hotInfoList;
        }
    }

    public static class HotInfo {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
