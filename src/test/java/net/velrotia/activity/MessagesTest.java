/*
 * Exercises the messages tab, the per-sender notice screens and the new-message notification,
 * delivering IM messages through TIMManager before or while the screens run. Messages are built
 * from custom elements, whose JSON data carries an actionUrl and params, or from plain text
 * elements. Visible views are found by exact text, and conversation rows are found by peer name.
 * The tab test reads the row texts and taps rows to check the started screen and its extras. The
 * notice test clicks entries in SystemMessageActivity to check each target, and the notification
 * test follows the notification's broadcast back into MainActivity.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.AppTestCase;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.model.Conversation;
import net.velrotia.receiver.NotificationBroadcastReceiver;
import net.velrotia.wenda.QuestionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The messages tab over the IM stand-in, the notice screens MessageUtil picks, the push notification. */
public class MessagesTest extends AppTestCase {

    /** Any sound plays: the notification ringtone and VoiceNoticeManager's voices. */
    private static TIMMessage notice(String desc, String data) {
        // desc is the text the screens show, data holds the JSON as bytes in the platform default
        // charset, and ext is set to an empty JSON object.
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(desc);
        elem.setData(data.getBytes());
        elem.setExt("{}".getBytes());
        msg.addElement(elem);
        return msg;
    }

    private static TIMMessage text(String s) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        msg.addElement(elem);
        return msg;
    }

    /** The visible TextView showing exactly this text. */
    private static TextView textView(View view, String text) {
        // A view that is invisible or gone stops the search for its whole subtree, so text inside
        // a hidden branch is never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match in full. The search goes depth-first in child order, so the first
        // match found wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the conversation with this peer. */
    private static View row(ListView list, String peer) {
        // getName returns the peer id, not the display name. The adapter position is turned into a
        // child index by subtracting the first visible position. A row scrolled out of view gives
        // an out-of-range index, for which getChildAt returns null.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Conversation) list.getItemAtPosition(i)).getName().equals(peer)) {
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row for " + peer);
    }

    /** Taps the row of the conversation with this peer (after the 1 s the tab's fast-click guard wants). */
    private static void tap(ListView list, String peer) throws InterruptedException {
        // This is a real wall-clock sleep, not an advance of the looper clock, with 100 ms of
        // margin over the guard.
        Thread.sleep(1100);
        View row = row(list, peer);
        // The position is taken back from the row view, so the click reports the adapter position
        // the list itself assigns.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
    }

    private MainActivity mainOnMessagesTab() {
        login();
        MainActivity main = start(MainActivity.class);
        // The tab is found by its label inside main_tabs, and idle() then runs the pending looper
        // work so the tab's content is shown before the test reads it.
        textView(main.findViewById(R.id.main_tabs), "消息").performClick();
        idle();
        return main;
    }

    @Test
    public void tabListsNoticesAndChatsFromIm() throws Exception {
        // Messages are delivered before log-in and start, so the tab finds them already present
        // when it loads its conversations.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "saleorder",
                notice("您有新的销售订单SO9001", "{\"actionUrl\":\"app:orderDetail\",\"params\":9001}"));
        // The profile gives this peer a nickname, so the row shows the nickname while row() still
        // matches it by the peer id.
        TIMFriendshipManager.getInstance().setProfile("chenyi", "陈一", "http://img.example.com/chenyi.png");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "chenyi", text("货到了吗"));

        MainActivity main = mainOnMessagesTab();
        assertEquals("消息", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        ListView list = (ListView) main.findViewById(R.id.frag_message_list);
        String shown = texts(row(list, "saleorder")).toString();
        // The regex removes a ", HH:MM" time so the result does not depend on the clock. For
        // example, "[1, 销售订单消息, 09:15, 您有新的销售订单SO9001]" becomes the expected string. The 1 is the
        // unread count of the single notice.
        assertEquals("[1, 销售订单消息, 您有新的销售订单SO9001]", shown.replaceAll(", \\d\\d:\\d\\d", ""));
        tap(list, "saleorder");
        Intent notices = nextStarted(main);
        assertEquals(SystemMessageActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals("saleorder", notices.getStringExtra("userId"));

        // The same ListView reference is read again after the click, so the chat row is expected
        // in that list.
        main.findViewById(R.id.btn_message).performClick();
        idle();
        shown = texts(row(list, "chenyi")).toString();
        assertTrue(shown, shown.contains("陈一"));
        assertTrue(shown, shown.contains("货到了吗"));
        tap(list, "chenyi");
        Intent chat = nextStarted(main);
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the peer under "identify", while the notice screen got it under
        // "userId".
        assertEquals("chenyi", chat.getStringExtra("identify"));
    }

    @Test
    public void noticeOpensTheScreenMessageUtilPicks() {
        // Three actionUrl forms are covered: a bare "answer" with an object of params, an "html:"
        // prefix followed by a URL, and "app:orderDetail" with params given as a string. The
        // string params "45" and "77" arrive as an int extra and a long extra.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "wenda",
                notice("您的问题有了新回答", "{\"actionUrl\":\"answer\",\"params\":{\"questionId\":\"45\"}}"));
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "wenda",
                notice("查看活动详情", "{\"actionUrl\":\"html:https://m.example.com/act.html\",\"params\":{}}"));
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "purchaseorder",
                notice("订单SO77已发货", "{\"actionUrl\":\"app:orderDetail\",\"params\":\"77\"}"));

        // The notice screen is opened directly for one sender, and its title shows that sender's
        // display name.
        SystemMessageActivity wenda = start(SystemMessageActivity.class,
                new Intent(app(), SystemMessageActivity.class).putExtra("userId", "wenda"));
        assertEquals("问答", ((TextView) wenda.findViewById(R.id.titleText)).getText().toString());
        textView(wenda.getWindow().getDecorView(), "您的问题有了新回答").performClick();
        Intent question = nextStarted(wenda);
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(45, question.getIntExtra("questionId", 0));

        textView(wenda.getWindow().getDecorView(), "查看活动详情").performClick();
        Intent page = nextStarted(wenda);
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // Only the prefix up to "?" is checked, because the screen appends a query to the URL.
        assertTrue(page.getStringExtra("url").startsWith("https://m.example.com/act.html?"));
        HtmlActivity html = start(HtmlActivity.class, page);
        // HtmlActivity must load exactly the url extra it was given, which is the last URL its
        // WebView loaded.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) html.findViewById(R.id.html_webview)).getLastLoadedUrl());

        SystemMessageActivity orders = start(SystemMessageActivity.class,
                new Intent(app(), SystemMessageActivity.class).putExtra("userId", "purchaseorder"));
        textView(orders.getWindow().getDecorView(), "订单SO77已发货").performClick();
        Intent order = nextStarted(orders);
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(77L, order.getLongExtra("orderId", 0));
    }

    @Test
    public void newMessageRaisesNotificationThatOpensMessagesTab() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every MediaPlayer created from here on has its shadow recorded, so the test can later
        // check which sound was started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        login();
        // setup() drives the activity through create, start and resume. The controller is kept so
        // a new intent can be delivered to the running activity later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // This is delivered after Main is up, so the arrival raises a notification and plays a
        // voice rather than only filling the list.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "enquiry",
                notice("新询货单", "{\"actionUrl\":\"app:enquiry\",\"params\":{\"voiceType\":\"newEnquiry\"}}"));
        idle();

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(341);
        assertNotNull(notification);
        // One contact and one message, as only the single enquiry notice was delivered.
        assertEquals("1个联系人发来1条消息", shadowOf(notification).getContentText().toString());
        boolean enquiryVoice = false;
        for (ShadowMediaPlayer player : players) {
            // With |=, the flag stays true once any player had that raw resource as its source and
            // was in the STARTED state.
            enquiryVoice |= player.getSourceResId() == R.raw.new_enquiry_voice && player.getState() == ShadowMediaPlayer.State.STARTED;
        }
        assertTrue(enquiryVoice);

        // contentIntent wraps a broadcast. Its saved intent is handed straight to the receiver
        // instead of going through the system.
        Intent broadcast = shadowOf(notification.contentIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app(), broadcast);
        Intent open = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1013, open.getIntExtra("from", 0));
        // Handling the broadcast also removes the notification posted under id 341.
        assertNull(shadowOf(manager).getNotification(341));

        // The open intent is delivered to the running Main with from set to 1013. The title check
        // shows Main switches to the messages tab in response.
        main.newIntent(open);
        idle();
        assertEquals("消息", ((TextView) main.get().findViewById(R.id.main_title)).getText().toString());
    }
}
