/*
 * Each call reopens the private preferences file and reads or writes one int. Writes use commit,
 * which saves synchronously before returning.
 */
package net.velrotia.wenda.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 问答模块的偏好设置（文件 "wenda"），例如登录问答后得到的 wendaId
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "wenda";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key has never been stored.
     */
    public static int getPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
