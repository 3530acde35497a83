/*
 * Throttles clicks with one static timestamp shared by every caller. isFastClick returns true for
 * a click that comes at least 1000 ms after the last accepted one, and only then moves the
 * timestamp. Callers act only on true.
 */
package net.velrotia.util;

/**
 * 防止连续快速点击
 */
public class FastClickUtil {
    /** 两次有效点击之间至少间隔的毫秒数 */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so a click on any view counts against all others. It starts at 0, so the first call
     * always passes.
     */
    private static long lastClickTime = 0;

    /**
     * 距上一次有效点击已超过间隔时返回 true（并记为一次有效点击），间隔内的重复点击返回 false
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // At 1000 ms the click passes and at 999 ms it does not. A rejected click leaves the
        // timestamp unchanged, so repeated taps do not push the window forward.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
