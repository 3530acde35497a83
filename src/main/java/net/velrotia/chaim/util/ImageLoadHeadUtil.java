package net.velrotia.chaim.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.velrotia.chaim.R;

/**
 * 聊天里加载网络图片用的 Universal-Image-Loader 显示参数
 */
public class ImageLoadHeadUtil {

    /** 加载中、地址为空、加载失败都显示默认图；内存和磁盘都缓存 */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_default_no_pic)
            .showImageForEmptyUri(R.drawable.img_default_no_pic)
            .showImageOnFail(R.drawable.img_default_no_pic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
