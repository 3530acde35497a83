/*
 * Static helpers that write non-null messages to android.util.Log under one fixed tag; setDebug()
 * switches debug output on or off.
 */
package net.velrotia.http;

import android.util.Log;

public class XCRHttpLog {

  private static final String TAG = "XCR_HTTP";
  protected static boolean sDebug = true;
  protected static boolean sCredential = true;

  public static void setDebug(boolean debug) {
    XCRHttpLog.sDebug = debug;
  }

  public static void setCredential(boolean credential) {
    XCRHttpLog.sCredential = credential;
  }

  protected static void d(String msg) {
    if (msg != null) {
      // Only d() checks sDebug; i, w and e log any non-null message regardless of it.
      if (sDebug) {
        Log.d(TAG, msg);
      }
    }
  }

  protected static void i(String msg) {
    if (msg != null) {
      Log.i(TAG, msg);
    }
  }

  protected static void w(String msg) {
    if (msg != null) {
      Log.w(TAG, msg);
    }
  }

  protected static void e(String msg) {
    if (msg != null) {
      Log.e(TAG, msg);
    }
  }
}
