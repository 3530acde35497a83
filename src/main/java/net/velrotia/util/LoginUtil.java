/*
 * Sends the user to MainActivity with an "action" extra of "logout" or "logoutaccount", for
 * MainActivity to read. The intent is started from whichever activity the application reports as
 * current.
 */
package net.velrotia.util;

import android.content.Intent;

import net.velrotia.activity.MainActivity;
import net.velrotia.application.VelrotiaApplication;

public class LoginUtil {

    public static void loginOut() {
        // The current activity must be non-null here, since it is both the intent's context and
        // the one that starts it.
        Intent intent = new Intent(VelrotiaApplication.application.getCurrentActivity(), MainActivity.class);
        intent.putExtra("action", "logout");
        VelrotiaApplication.application.getCurrentActivity().startActivity(intent);
    }

    public static void loginOutAccount() {
        Intent intent = new Intent(VelrotiaApplication.application.getCurrentActivity(), MainActivity.class);
        intent.putExtra("action", "logoutaccount");
        VelrotiaApplication.application.getCurrentActivity().startActivity(intent);
    }
}
