/*
 * Converts dp to whole pixels using the screen density from the given Context's resources.
 */
package net.velrotia.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * dp 转为像素，四舍五入
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values: 10dp at density 1.5 gives 15.5,
        // which truncates to 15.
        return (int) (dipValue * scale + 0.5f);
    }
}
