package cn.edu.lanmerex.coreprogress;

public final class R {
    public static final class string {
        /**
         * The app name.
         */
        public static final int app_name = 0x7f0800b3;
    }
}
