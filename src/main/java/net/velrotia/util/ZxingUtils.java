/*
 * Draws a CODE_128 barcode into a black-on-white bitmap sized from dp constants. It also turns any
 * View into a bitmap by measuring it at its content size, laying it out at the origin and drawing
 * it onto a canvas.
 */
package net.velrotia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 条形码生成
 */
public class ZxingUtils {
    /** 条形码的宽、高（dp） */
    private static final int BARCODE_WIDTH_DP = 300;
    private static final int BARCODE_HEIGHT_DP = 80;

    /**
     * 把内容编码为 CODE_128 一维条码图片（黑条白底）
     */
    public static Bitmap createOneDCode(Context context, String content) throws WriterException {
        // Both sizes go through DisplayUtil.dip2px before encoding, so the requested pixel size
        // depends on the screen density.
        int width = DisplayUtil.dip2px(context, BARCODE_WIDTH_DP);
        int height = DisplayUtil.dip2px(context, BARCODE_HEIGHT_DP);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
        // The width and height are read back from the matrix instead of reusing the requested
        // size, because setPixels and createBitmap must match the matrix's own dimensions.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The index is row-major with stride w, which is the layout setPixels expects. For
                // example, with w = 600 the pixel (5, 2) goes to 2 * 600 + 5 = 1205.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 把一个 View 画成 Bitmap：先按内容大小测量、布局（onCreate 里还没布局时也能用），再画出来
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED with size 0 lets the view report its natural content size, so this works
        // before any parent has measured it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout at the origin gives the view and its children their bounds, which draw() needs in
        // order to place content on the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
