/*
 * Turns incoming instant messages into a single aggregated system notification. init must run
 * first to supply the Context and NotificationManager. onNewMsg, or PushNotify directly, filters
 * each message, adds its sender to fromUsers, bumps notificationNum, and then rebuilds one
 * notification under the fixed notifyID, so each new post replaces the last. cancelNotificaton
 * removes it and resets both counters, so the next summary starts from zero.
 */
package net.velrotia.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.HashSet;

import net.velrotia.receiver.NotificationBroadcastReceiver;

public class PushUtil {
    private static final String TAG = PushUtil.class.getSimpleName();
    /**
     * Fixed id shared by notify and cancel; reusing it is what keeps the app showing one summary
     * instead of one notification per message.
     */
    protected static int notifyID = 341;
    private static int pushNum = 0;
    private Context context;
    /**
     * Distinct sender accounts since the last cancel; its size fills the %1 slot of the summary
     * text.
     */
    protected HashSet<String> fromUsers = new HashSet<String>();
    protected int notificationNum = 0;
    private final int pushId = 1;
    protected NotificationManager notificationManager = null;
    /**
     * %1 becomes the distinct sender count and %2 the message count, e.g. 2 senders and 5 messages
     * give "2个联系人发来5条消息".
     */
    private String comtextStr = "%1个联系人发来%2条消息";
    private static PushUtil instance = new PushUtil();

    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)
                context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized on the instance, so concurrent message callbacks update the set and counter one
     * at a time.
     */
    public synchronized void onNewMsg(TIMMessage message) {
        PushNotify(message);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    public void PushNotify(TIMMessage msg) {

        // Skips null messages, conversations that are neither group nor one-to-one, messages sent
        // by this user, and group messages flagged ReceiveNotNotify.
        if (msg == null ||
                ((msg.getConversation().getType() != TIMConversationType.Group) &&
                        (msg.getConversation().getType() != TIMConversationType.C2C)) ||
                msg.isSelf() ||
                (msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify)) {
            return;
        }
        String UserAccount = msg.getSender();
        fromUsers.add(UserAccount);
        // Counting happens before the switch_button check below, so messages still add to the
        // totals while notifications are suppressed.
        notificationNum++;

        String contentStr = comtextStr.replaceFirst("%1", Integer.toString(fromUsers.size()))
                .replaceFirst("%2", Integer.toString(notificationNum));
        //点击事件处理
        Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
        intentClick.setAction("notification_clicked");

        // FLAG_ONE_SHOT lets the click broadcast fire only once; the receiver handles it through
        // the "notification_clicked" action.
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 0, intentClick, PendingIntent.FLAG_ONE_SHOT);

        int mBeeMessageSwitchButtonState = PreferenceUtil.getInstance(context).get().getInt("switch_button", 0);
        // A stored value of 2 stops here, after the counters have changed but before any sound or
        // notification.
        if (mBeeMessageSwitchButtonState == 2) {
            return;
        } else {
            // The sound and a 100 ms vibration play only when FastClickUtil.isFastClick returns
            // true; the notification itself is posted either way.
            if (FastClickUtil.isFastClick()) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // With no default notification sound, the method returns here, so no notification
                // is posted for this message.
                if (notification == null) return;
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
            PackageManager packageManager = context.getPackageManager();
            String appname = (String) packageManager.getApplicationLabel(context.getApplicationInfo());

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(context.getApplicationInfo().icon)
                            .setWhen(System.currentTimeMillis()).setAutoCancel(true);
            mBuilder.setContentTitle(appname);
            // The ticker names the message type that getNotifyText infers from the sender account.
            mBuilder.setTicker("您有一条" + getNotifyText(msg.getSender()));
            mBuilder.setContentText(contentStr);
            mBuilder.setContentIntent(pendingIntentClick);
            Notification notification = mBuilder.build();

            notificationManager.notify(notifyID, notification);
        }
    }

    /**
     * Checks keywords in a fixed order and returns the label of the first match, so a sender
     * containing both "notice" and "news" gets the notice label; anything unmatched falls back to
     * the generic conversation label.
     */
    private String getNotifyText(String msgStr) {
        String resultStr;

        if (msgStr.contains("demandservice")) {
            resultStr = "抢单消息";
        } else if (msgStr.contains("enquiry")) {
            resultStr = "询货消息";
        } else if (msgStr.contains("system")) {
            resultStr = "系统消息";
        } else if (msgStr.contains("product")) {
            resultStr = "产品消息";
        } else if (msgStr.contains("purchaseorder")) {
            resultStr = "订单消息";
        } else if (msgStr.contains("saleorder")) {
            resultStr = "销售订单消息";
        } else if (msgStr.contains("logistics")) {
            resultStr = "物流消息";
        } else if (msgStr.contains("aftersale")) {
            resultStr = "售后消息";
        } else if (msgStr.contains("promotion")) {
            resultStr = "促销消息";
        } else if (msgStr.contains("notice")) {
            resultStr = "公告消息";
        } else if (msgStr.contains("finance")) {
            resultStr = "财务消息";
        } else if (msgStr.contains("admin")) {
            resultStr = "管理员";
        } else if (msgStr.contains("serviceorder")) {
            resultStr = "服务订单";
        } else if (msgStr.contains("ownerreservation")) {
            resultStr = "预约消息";
        } else if (msgStr.contains("givecoins")) {
            resultStr = "修车币赠送";
        } else if (msgStr.contains("im")) {
            resultStr = "车主会话";
        } else if (msgStr.contains("wenda")) {
            resultStr = "问答";
        } else if (msgStr.contains("news")) {
            resultStr = "修修资讯";
        } else if (msgStr.contains("stopmember")) {
            resultStr = "禁用账号";
        } else {
            resultStr = "会话消息";
        }

        return resultStr;
    }

    /**
     * Does nothing before init, since the manager is only set there; afterwards it also resets the
     * counters, so %1 and %2 restart from zero.
     */
    public void cancelNotificaton() {
        if (notificationManager != null) {
            notificationManager.cancel(notifyID);
            notificationNum = 0;
            fromUsers.clear();
        }
    }

    /**
     * Clears only the static pushNum; the summary counters are reset by cancelNotificaton.
     */
    public static void resetPushNum() {
        pushNum = 0;
    }

}
