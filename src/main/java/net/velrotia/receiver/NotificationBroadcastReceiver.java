/*
 * Handles a tap on an IM push notification: it clears the notification and opens MainActivity with
 * a "from" extra of 1013 for MainActivity to read.
 */
package net.velrotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.velrotia.activity.MainActivity;
import net.velrotia.util.PushUtil;

/**
 * 处理IM消息推送点击消息后的页面跳转
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushUtil.getInstance().cancelNotificaton();
        Intent intentSkip = new Intent(context, MainActivity.class);
        intentSkip.putExtra("from", 1013);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws.
        intentSkip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentSkip);

    }


}
