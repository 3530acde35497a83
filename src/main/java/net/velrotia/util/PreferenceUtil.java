/*
 * Stores app settings and login data in one SharedPreferences file and derives values from them.
 * Four message switches (sound, vibrate, notification, speaker) are boolean keys written with
 * synchronous commits and read back with a default of true, so an unset switch counts as on. An
 * instance must exist, through init or getInstance, before any getter is used.
 */
package net.velrotia.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Process-wide wrapper around the private "velrotia" SharedPreferences file. It is built once by
 * init or getInstance, and Contexts passed later are ignored.
 */
public final class PreferenceUtil {
    private static final String file_name = "velrotia";
    /**
     * Opened once in the constructor from the first Context supplied; every getter and setter
     * reads or writes through it.
     */
    private SharedPreferences sharedPreferences;
    private static PreferenceUtil util = null;

    public SharedPreferences get() {
        return sharedPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    /**
     * Returns null when context is null; otherwise the context is not used, and the stored isTest
     * flag selects the branch.
     */
    public String getUrlHead(Context context) {
        String url = null;
        if (context != null) {
            boolean isTest = sharedPreferences.getBoolean("isTest", false);
            if (isTest) {
                url = "https://api.service.example/";
            } else {
                url = "https://api.service.example/";
            }
        }
        return url;
    }

    /**
     * Private, so instances come only from init or getInstance; MODE_PRIVATE keeps the file to
     * this app.
     */
    private PreferenceUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(file_name,
                Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance(Context context) {
        if (util == null) {
            util = new PreferenceUtil(context);
        }
        return util;
    }

    /**
     * Builds the id as the lowercase hex MD5 of "XX_" plus the stored username, e.g. username
     * "bob" hashes the string "XX_bob"; returns null when no username is saved.
     */
    public String getHxUserId() {
        String loginName = sharedPreferences.getString("username", null);
        if (loginName != null) {
            return DigestUtils.md5Hex("XX_" + loginName);
        } else {
            return null;
        }
    }

    /**
     * Synchronized on the class, so two threads calling init together build only one instance;
     * later calls leave the existing one unchanged.
     */
    public static synchronized void init(Context cxt) {
        if (util == null) {
            util = new PreferenceUtil(cxt);
        }
    }

    private static final String SHARED_KEY_SET_MSG_SOUND = "_set_msg_sound";
    private static final String SHARED_KEY_SET_MSG_VIBRATE = "_set_msg_vibrate";
    private static final String SHARED_KEY_SET_MSG_NOTIFICATION = "_set_msg_notification";
    private static final String SHARED_KEY_SET_MSG_SPEAKER = "_set_msg_speaker";

    /**
     * commit writes synchronously on the calling thread, and its success flag is ignored.
     */
    public void setSettingMsgSound(boolean settingMsgSound) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARED_KEY_SET_MSG_SOUND, settingMsgSound);
        editor.commit();
    }

    /**
     * Defaults to true, so sound is on until it is explicitly set to false.
     */
    public boolean getSettingMsgSound() {
        return sharedPreferences.getBoolean(SHARED_KEY_SET_MSG_SOUND, true);

    }

    /**
     * Despite the parameter name, this stores the vibrate switch under its own key.
     */
    public void setSettingMsgVibrate(boolean settingMsgSound) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARED_KEY_SET_MSG_VIBRATE, settingMsgSound);
        editor.commit();
    }

    public boolean getSettingMsgVibrate() {
        return sharedPreferences.getBoolean(SHARED_KEY_SET_MSG_VIBRATE, true);

    }

    public void setSettingMsgNotification(boolean settingMsgSound) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARED_KEY_SET_MSG_NOTIFICATION, settingMsgSound);
        editor.commit();
    }

    public boolean getSettingMsgNotification() {
        return sharedPreferences.getBoolean(SHARED_KEY_SET_MSG_NOTIFICATION, true);

    }

    public void setSettingMsgSpeaker(boolean settingMsgSpeaker) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARED_KEY_SET_MSG_SPEAKER, settingMsgSpeaker);
        editor.commit();
    }

    public boolean getSettingMsgSpeaker() {
        return sharedPreferences.getBoolean(SHARED_KEY_SET_MSG_SPEAKER, true);

    }
}
