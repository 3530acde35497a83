/*
 * Holds app-wide constants: a result code, a log tag, a minute-precision date format, photo
 * category flags, a test-mode key, and directory and size settings for collected images.
 */
package net.velrotia.util;

import java.text.SimpleDateFormat;

public abstract class ConstUtil {


    public static final class RESULTCODE {
        public static final int REACQUISITION = 4002;

    }

    public static final String LOG_TAG = "AUTOPARTS";

    /**
     * The pattern stops at minutes, so formatted times carry no seconds.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");



    public static final class PHOTOFLAG {
        public static final int FLAG_BUSINESSCARD = 2;// 名片
        public static final int FLAG_ENVIRONMENT = 5;// 门店
        public static final int FLAG_QUALIFICATION = 6;// 资质认证
        public static final int FLAG_OTHER = 7;// 其它
    }

    public static final String TEST_KEY="isTest";

    public static final class CollectionInfo {
        public static final String imageDir = "/autoparts/photo";
        /**
         * Together with height, this gives a 320 by 200 size, a 16:10 ratio.
         */
        public static final int width = 320;
        public static final int height = 200;

    }
}
