/*
 * Tests the contacts tab of the main screen and what opens from it: organisations, departments,
 * person search, and a colleague's card with its call, mail, password reset, unlock and chat
 * actions. Each test enters through the splash screen with a stored login, so Main is reached the
 * way the app reaches it. It then opens the 通讯录 tab and waits for the organisation tree. Steps
 * check the request sent to StandInServer, start the screen named by the queued intent, and wait
 * for its list before tapping rows.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import net.velrotia.AppTestCase;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab (address book, search) and a colleague's card. */
public class ContactsTest extends AppTestCase {

    /**
     * Starts the splash screen and moves the main looper 1.6 seconds forward, past the delay
     * before it goes on. The version check it sends is then looked up. Storage permission is
     * granted first so the splash does not stop to ask for it.
     */
    private SplashActivity splashPastDelay() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        request("GET", "app/version/getLastedByPackName.jhtml");
        return splash;
    }

    /** Splash with a stored session, then the Main screen it opens. */
    private MainActivity mainFromSplash() {
        // Logging in first gives the splash a stored session, so its next start is the Main
        // screen.
        login();
        Intent main = nextStarted(splashPastDelay());
        return start(MainActivity.class, main);
    }

    /** Main on its 通讯录 tab, with the organisations loaded. */
    private MainActivity contactsTab() {
        MainActivity main = mainFromSplash();
        openTab(main, "通讯录");
        // Opening the tab loads the organisation tree for the logged-in user, user id 1.
        assertEquals("1", request("POST", "admins/org/list.jhtml").field("userId"));
        final ExpandableListView orgs = (ExpandableListView) main.findViewById(R.id.addressbook_inside_ELV);
        waitFor(() -> orgs.getExpandableListAdapter() != null);
        return main;
    }

    /**
     * Asserts that the next queued start targets class to and returns it. The intent is taken off
     * the queue, and a missing start fails as a null class name.
     */
    private static Intent started(Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Clicks row {@code position} of an adapter view, with a row view made by its adapter. */
    private static void tap(AdapterView<?> list, int position) {
        // The row view comes from the adapter with a null convertView, so the click listener sees
        // a real row.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /**
     * Returns the list once its adapter is set and holds at least one row, so a tap at position 0
     * has a row to hit.
     */
    private ListView loaded(Activity activity, int id) {
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Opens 钱七's card: the tab's first organisation, then the person in it. */
    private AddressUserInfoActivity cardFromTab(MainActivity main) {
        // Organisation position 0 opens its own screen. Admin row 0 there is the colleague whose
        // card the tests open.
        ExpandableListView orgs = (ExpandableListView) main.findViewById(R.id.addressbook_inside_ELV);
        orgs.performItemClick(null, 0, 0);
        AddressBookOrganizationActivity org = start(AddressBookOrganizationActivity.class, started(main, AddressBookOrganizationActivity.class));
        tap(loaded(org, R.id.addressboook_organization_adminLV), 0);
        return start(AddressUserInfoActivity.class, started(org, AddressUserInfoActivity.class));
    }

    @Test
    public void addressBookOpensOrganisationsDepartmentsAndCards() {
        MainActivity main = contactsTab();
        // The search icon is shown on this tab. searchFindsColleagues... clicks it.
        assertEquals(View.VISIBLE, main.iconSearch.getVisibility());
        String shown = allText(main);
        assertTrue(shown, shown.contains("总公司") && shown.contains("合作伙伴") && shown.contains("销售部") && shown.contains("我的部门"));

        // An organisation: its tree, drilling into a department, a person's card.
        ExpandableListView orgs = (ExpandableListView) main.findViewById(R.id.addressbook_inside_ELV);
        server.clearLog();
        orgs.performItemClick(null, 0, 0);
        // Tapping an organisation opens it with its name as the "name" extra.
        Intent toOrg = started(main, AddressBookOrganizationActivity.class);
        assertEquals("总公司", toOrg.getStringExtra("name"));
        AddressBookOrganizationActivity org = start(AddressBookOrganizationActivity.class, toOrg);
        assertEquals("1", request("POST", "admins/org/list.jhtml").field("orgId"));
        // Sub-organisation row 1 loads org 2, and its name becomes the first breadcrumb.
        tap(loaded(org, R.id.addressboook_organization_orgLV), 1);
        assertEquals("2", request("POST", "admins/org/list.jhtml").field("orgId"));
        LinearLayout crumbs = (LinearLayout) org.findViewById(R.id.addressboook_organization_nameLL);
        assertEquals("合作伙伴", ((TextView) crumbs.getChildAt(0)).getText().toString());
        server.clearLog();
        // Tapping the root label goes back to org 1 and clears every breadcrumb.
        org.findViewById(R.id.addressboook_organization_TV).performClick();
        assertEquals("1", request("POST", "admins/org/list.jhtml").field("orgId"));
        assertEquals(0, crumbs.getChildCount());
        tap(loaded(org, R.id.addressboook_organization_adminLV), 0);
        Intent card = started(org, AddressUserInfoActivity.class);
        assertEquals(7L, card.getLongExtra("id", 0));
        // The card intent carries both the person's id and the whole person object.
        assertEquals("钱七", ((AddressBookActivityVO.DataBean.AdminListBean) card.getSerializableExtra("user")).getName());

        // My department, straight from the tab.
        server.clearLog();
        orgs.performItemClick(null, 1, 0);
        Intent toDept = started(main, AddressBookDepartmentActivity.class);
        // The department screen takes its org id in the "id2" extra and loads org 5.
        assertEquals(5L, toDept.getLongExtra("id2", 0));
        AddressBookDepartmentActivity dept = start(AddressBookDepartmentActivity.class, toDept);
        assertEquals("5", request("POST", "admins/org/list.jhtml").field("orgId"));
        tap(loaded(dept, R.id.addressboook_department_adminLV), 0);
        assertEquals(7L, started(dept, AddressUserInfoActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void searchFindsColleaguesByNameAndAnEmptySearchShowsNothing() {
        MainActivity main = contactsTab();
        main.iconSearch.performClick();
        AddressBookSearchActivity search = start(AddressBookSearchActivity.class, started(main, AddressBookSearchActivity.class));
        EditText edit = (EditText) search.findViewById(R.id.searchEdit);
        edit.setText("孙");
        StandInServer.Request sent = request("GET", "admins/list.jhtml");
        assertEquals("孙", sent.field("name"));
        assertEquals("1", sent.field("userId"));
        ListView found = loaded(search, R.id.addressbook_search_lv);
        assertTrue(allText(search).contains("孙八"));
        tap(found, 0);
        // A search hit opens the card by the person's id.
        assertEquals(8L, started(search, AddressUserInfoActivity.class).getLongExtra("id", 0));

        server.clearLog();
        // Clearing the text sends no request and empties the result list.
        edit.setText("");
        idle();
        assertNull(server.last("GET", "admins/list.jhtml"));
        assertEquals(0, found.getAdapter().getCount());
        assertTrue(!allText(search).contains("孙八"));
    }

    @Test
    public void colleagueCardCallsMailsResetsUnlocksAndChats() {
        final MainActivity main = contactsTab();
        server.clearLog();
        final AddressUserInfoActivity card = cardFromTab(main);
        // The card loads the person with the viewer's id as loginUserId.
        assertEquals("1", request("GET", "admins/7.jhtml").field("loginUserId"));
        waitFor(() -> "钱七".contentEquals(((TextView) card.findViewById(R.id.ac_userinfo_tx_name)).getText()));
        String shown = allText(card);
        // The card shows the staff number, the phone and the locked state. A locked account shows
        // the unlock button.
        assertTrue(shown, shown.contains("工号：A0007") && shown.contains("13800000007") && shown.contains("已锁定"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_unlock).getVisibility());

        // Platform intents; a call puts the colleague among the tab's recent contacts.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CALL_PHONE);
        card.findViewById(R.id.ac_userinfo_img_callPhone).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000007", call.getDataString());
        idle();
        ListView recent = (ListView) main.findViewById(R.id.addressbook_often_LV);
        // After a call, the colleague appears first in the tab's recent list, whose items are maps
        // holding a "name".
        assertEquals("钱七", ((Map<?, ?>) recent.getAdapter().getItem(0)).get("name"));
        card.findViewById(R.id.ac_userinfo_img_callEmail).performClick();
        Intent mail = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:qianqi@example.com", mail.getDataString());

        // Reset the password, then unlock (the reload then shows the account unlocked).
        server.clearLog();
        card.findViewById(R.id.iv_reset_password).performClick();
        StandInServer.Request reset = request("POST", "admins/resetPass.jhtml");
        assertEquals("7", reset.field("userId"));
        assertEquals("1", reset.field("loginUserId"));
        // A password reset reloads the card.
        request("GET", "admins/7.jhtml");
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        server.clearLog();
        // The next card fetch answers with an unlocked account. The reload after unlocking then
        // hides the button and shows the normal state.
        server.answerOnce("GET", "admins/7.jhtml", 200, "{\"success\":true,\"rows\":{\"id\":7,\"name\":\"钱七\",\"sn\":\"A0007\","
                + "\"hornBizUsername\":\"qianqi\",\"lockedInfo\":\"正常\",\"isCanResetPass\":true,\"isLocked\":false}}");
        card.findViewById(R.id.iv_unlock).performClick();
        StandInServer.Request unlock = request("POST", "admins/unlock.jhtml");
        assertEquals("7", unlock.field("userId"));
        assertEquals("1", unlock.field("loginUserId"));
        waitFor(() -> card.findViewById(R.id.iv_unlock).getVisibility() == View.GONE);
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals("正常", ((TextView) card.findViewById(R.id.tv_user_status)).getText().toString());

        // Chat: the colleague's IM account, then the chat screen.
        card.findViewById(R.id.ac_userinfo_img_callMsg).performClick();
        // The message icon fetches the colleague's IM user first. The chat screen opens only after
        // that response arrives.
        assertEquals("Admin", request("GET", "horn/im/user/Admin/qianqi.jhtml").field("fromUserType"));
        waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent toChat = started(card, MyChatActivity.class);
        assertEquals("im_qianqi", toChat.getStringExtra("identify"));
        // the chat is titled with the colleague's name, not the IM account
        MyChatActivity chat = start(MyChatActivity.class, toChat);
        // The chat title shows the colleague's name, not the IM account name.
        assertEquals("钱七", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());
    }
}
