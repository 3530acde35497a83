/*
 * Pairs the compressed file path sent for upload with a Bitmap kept for display. Both fields are
 * mutable and start as null.
 */
package net.velrotia.wenda.vo;

import android.graphics.Bitmap;

/**
 * 待上传的一张照片：压缩后的文件路径和用于显示的缩略图
 */
public class PhotoUploadBean {
    private String photoPath;
    private Bitmap img;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
