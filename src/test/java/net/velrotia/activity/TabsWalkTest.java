/*
 * Walks the app in one test from a cold start: it puts a chat message in the TIMManager before any
 * screen exists, then goes from Splash through a typed log-in to Main. On each tab it taps one
 * control and checks which activity starts, and finally waits for the profile name on the last
 * tab. Every step uses the screens and state the step before left behind, so tabs and taps must
 * stay in this order.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.velrotia.AppTestCase;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.wenda.QuestionSearchActivity;

import org.junit.Test;

/** From the app's start (Splash, log-in, Main) each tab of Main reaches a screen of its own. */
public class TabsWalkTest extends AppTestCase {

    @Test
    public void fromTheStartEveryTabReachesItsScreens() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TIMMessage hello = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("路过问好");
        hello.addElement(text);
        // Delivered before Splash starts so the conversation list already holds this message when
        // the message tab is opened.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "walker", hello);

        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        request("GET", "app/version/getLastedByPackName.jhtml");
        // No login() beforehand, so Splash leads to LoginActivity, which is started with Splash's
        // own Intent.
        LoginActivity login = start(LoginActivity.class, nextStarted(splash));
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.email_sign_in_button).performClick();
        request("POST", "admin/login.jhtml");
        idle();
        final MainActivity main = start(MainActivity.class, nextStarted(login));
        // Main sends its Q&A log-in on start; the test reads that request before touching any tab.
        request("POST", "wenda/user/login.jhtml");

        GridView orders = (GridView) main.findViewById(R.id.fragment_mian_orderGV);
        // Clicks the first cell of the order grid with a view the adapter builds; that cell opens
        // OrderActivity.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        assertEquals(OrderActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        openTab(main, "消息");
        main.findViewById(R.id.btn_message).performClick();
        final ListView conversations = (ListView) main.findViewById(R.id.frag_message_list);
        // Conversations load after the tab opens, so the test polls for the row with the delivered
        // message text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(conversations).toString().contains("路过问好");
            }
        });
        Thread.sleep(1100); // the tab ignores a second tap within a second
        // Only the row whose texts hold the delivered message is clicked, with its own adapter
        // position as both position and id.
        for (int i = 0; i < conversations.getChildCount(); i++) {
            View row = conversations.getChildAt(i);
            if (texts(row).toString().contains("路过问好")) {
                int position = conversations.getPositionForView(row);
                conversations.performItemClick(row, position, position);
            }
        }
        assertEquals(MyChatActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        openTab(main, "通讯录");
        // iconSearch is a field of MainActivity, read directly rather than through findViewById.
        main.iconSearch.performClick();
        assertEquals(AddressBookSearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        openTab(main, "问答");
        // The Q&A tab's views come from the wenda module, so its ids are read from that module's R
        // class.
        View search = main.findViewById(net.velrotia.wenda.R.id.searchBtn);
        assertNotNull(search);
        search.performClick();
        assertEquals(QuestionSearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        openTab(main, "我的");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三".contentEquals(((TextView) main.findViewById(R.id.ac_userinfo_tx_name)).getText());
            }
        });
    }
}
