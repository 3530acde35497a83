/*
 * Read-only holder for one search word and its click action; it has no setters, so each field
 * keeps the value it was built with.
 */
package net.velrotia.bean;

/**
 * 搜索热词/默认搜索词：name 为显示的词，action 为点击动作（url 打开 target 网页，app 暂无动作）
 */
public class BannerNVO {
    private String name;
    private String action;
    private String target;

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }
}
