/*
 * Typed key-value store over the private "chaim" shared-preferences file. setParam picks the
 * editor method from the runtime type of value, and getParam picks the getter from the type of the
 * default. Reads must therefore pass a default of the same type the value was written with, or
 * SharedPreferences throws ClassCastException.
 */
package net.velrotia.chaim.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天用户信息的本地存储（如 用户名 → "昵称,头像地址"）。
 * 单独一个文件，不和 net.velrotia.util.PreferenceUtil 的 "velrotia" 文件混用。
 */
public class PreferenceUtils {
    private static final String FILE_NAME = "chaim";

    /**
     * 按 value 的类型保存（String/Integer/Boolean/Float/Long）
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including null, is stored as its String.valueOf text, so null
            // becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, and getParam sees the new value at once.
        editor.apply();
    }

    /**
     * 按 defaultObject 的类型读取，没有保存过时返回 defaultObject
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A String or null default reaches here; a default of any other type fails the cast with
        // ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
