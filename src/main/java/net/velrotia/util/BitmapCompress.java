/*
 * Loads an image file at reduced size and then re-encodes it as JPEG at falling quality until the
 * bytes fit a limit. getImage first reads only the dimensions and picks a sample size that fits
 * the 1280 by 720 bounds. It then decodes at that size and passes the bitmap to compressImage.
 * compressImage steps quality down from 100 by 10 and decodes the final bytes back into a Bitmap.
 */
package net.velrotia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：先按尺寸采样，再降低 JPEG 质量直到不超过指定大小
 */
public class BitmapCompress {
    /** 采样后长边、短边的上限（像素） */
    private static final float MAX_LONG_SIDE = 1280f;
    private static final float MAX_SHORT_SIDE = 720f;

    /**
     * 读取图片文件并压缩
     *
     * @param srcPath 图片路径，可以带 "file://" 前缀
     * @param maxSize JPEG 数据的大小上限（字节）
     */
    public static Bitmap getImage(String srcPath, int maxSize) {
        // Strips the URI scheme, because BitmapFactory.decodeFile expects a plain path.
        if (srcPath.startsWith("file://")) {
            srcPath = srcPath.substring("file://".length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        // Takes the larger of the two ratios so both sides fit. For 4000 by 3000: 4000/1280 is
        // 3.125 and 3000/720 is 4.17, so be is 4 and the image decodes near 1000 by 750.
        int be = (int) Math.max(longSide / MAX_LONG_SIDE, shortSide / MAX_SHORT_SIDE);
        // Images already within bounds give a ratio below 1, which casts to 0. For 800 by 600 that
        // is 0.625 and 0.83, so be becomes 1, which means full size.
        if (be <= 0) {
            be = 1;
        }
        // Must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        return compressImage(bitmap, maxSize);
    }

    /**
     * 质量从 100 起每次降 10，直到 JPEG 数据不超过 maxSize 字节（最低 10）
     */
    private static Bitmap compressImage(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Stops at quality 10 even when the data is still over maxSize, so the result can exceed
        // the limit. There are at most ten encodes: 100, 90 and so on down to 10.
        while (baos.size() > maxSize && quality > 10) {
            // Without reset, each pass would append to the earlier JPEG bytes and the size check
            // would never fall.
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the chosen JPEG back into a Bitmap of the same pixel size; maxSize bounds the
        // encoded bytes, not the Bitmap's memory.
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
