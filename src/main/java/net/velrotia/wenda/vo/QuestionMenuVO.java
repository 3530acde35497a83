/*
 * Mutable pair of int resource ids; both stay 0 until set.
 */
package net.velrotia.wenda.vo;

/**
 * 问题详情侧滑菜单的一项：图标和文字的资源 id
 */
public class QuestionMenuVO {
    private int img;
    private int title;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
