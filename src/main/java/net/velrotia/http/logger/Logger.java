/*
 * Sends messages to Android's Log under one fixed tag, running String.format only when arguments
 * are given. A static isDebug switch, true until setDebug changes it, gates i and json, while d
 * and e log any non-null message.
 */
package net.velrotia.http.logger;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印类，等同于Log.i()、Log.d()、Log.e()
 * 用法等同于String.format方法
 */
public final class Logger {

    /**
     * Shared by every caller in the process; setDebug(false) silences i and json but not d or e.
     */
    private static boolean isDebug = true;//是否为Debug模式

    private static final int JSON_INDENT = 4;//json格式化时缩进4格
    private static final String TAG = "XMALL";//标记

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String message) {
        if (message != null) {
            if (isDebug) {
                Log.i(TAG, message);
            }
        }
    }

    public static void i(String message, Object... params) {
        if (message != null) {
            if (isDebug) {
                message = createMessage(message, params);
                Log.i(TAG, message);
            }
        }
    }

    public static void d(String message) {
        if (message != null) {
            Log.d(TAG, message);
        }
    }

    public static void d(String message, Object... params) {
        if (message!=null){
            message = createMessage(message, params);
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (message != null) {
            Log.e(TAG, message);
        }
    }

    public static void e(String message, Object... params) {
        if (message!=null){
            message = createMessage(message, params);
            Log.e(TAG, message);
        }
    }

    public static void json(String json) {
        if (isDebug) {
            // TextUtils.isEmpty is true for null and for "", so both log the fixed error line
            // instead of the content.
            if (TextUtils.isEmpty(json)) {
                Log.e(TAG, "Empty/Null json content");
                return;
            }
            Log.i(TAG, json);
        }
    }

    private static String createMessage(String message, Object... args) {
        // With no arguments the message is returned unchanged, so a literal % is never parsed;
        // with arguments, "id=%d" and 5 give "id=5".
        return args.length == 0 ? message : String.format(message, args);
    }

}
