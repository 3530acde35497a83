/*
 * Drives the garage screens under Robolectric: garage search, the user's own garage list with its
 * filter and map, the garage card and the screens it opens, claims from the public pool, and the
 * blacklist. Each test logs in, starts a screen, and checks the request that screen logged on the
 * server by method, path and fields. It then waits for the answer's text and follows the started
 * intent, usually by starting the next screen itself from that same intent. Results between
 * screens are delivered by hand with receiveResult. The camera steps need mounted storage, a
 * registered media store provider and a granted camera permission, in that order.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.velrotia.AppTestCase;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Garage search, my garages (filter, map), the garage card and what it opens, claims, blacklist. */
public class GaragesTest extends AppTestCase {

    /**
     * Logs in and opens the card for the given garage id; the from extra is added only when from
     * is not null, so passing null leaves it out.
     */
    private GarageInfoActivity garageInfo(long id, String from) {
        login();
        Intent intent = new Intent(app(), GarageInfoActivity.class).putExtra("garageId", id);
        if (from != null) {
            intent.putExtra("from", from);
        }
        return openGarageInfo(intent);
    }

    /**
     * Used by garageInfo and by tests that reach the card from a list. The id in the checked path
     * comes from the garageId long extra, or 0 if missing, so id 12 gives garages/12.jhtml; the
     * card is returned only once its name view has text.
     */
    private GarageInfoActivity openGarageInfo(Intent intent) {
        final GarageInfoActivity info = start(GarageInfoActivity.class, intent);
        final long id = intent.getLongExtra("garageId", 0);
        assertEquals("1", request("GET", "garages/" + id + ".jhtml").field("userId"));
        waitFor(() -> ((TextView) info.findViewById(R.id.ac_garage_info_name)).getText().length() > 0);
        return info;
    }

    /**
     * Takes the next started intent and checks its target class. When nothing was started, the
     * comparison is made against null, so the failure names the expected class instead of throwing
     * a NullPointerException.
     */
    private static Intent started(Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Taps data row {@code row} of a pull-to-refresh list (its header rows come first). */
    private static void tapRow(Activity activity, int listId, int row) {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        // Header rows take positions too, so with one header row, data row 0 is position 1; unlike
        // clickRow in the delivery tests, nothing is idled afterwards.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /**
     * Presses the positive button of the most recent AlertDialog and does not idle; callers then
     * look up the request or wait for the toast.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The field gets focus and is recorded as the activity's current focus before the text
     * changes, so it is the focused view when the text arrives.
     */
    private static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    /**
     * Typing in the search box sends the search straight away, without pressing the query button;
     * the first result row opens the card with from=query.
     */
    @Test
    public void searchGaragesOpensTheGarageCard() {
        login();
        final GarageActivity garage = start(GarageActivity.class);
        type(garage, R.id.ac_garage_info_et_search, "顺");
        assertEquals("顺", request("GET", "garages/list.jhtml").field("name"));
        waitFor(() -> allText(garage).contains("顺风汽修厂"));
        assertTrue(allText(garage).contains("13900000012"));
        ListView list = (ListView) garage.findViewById(R.id.ac_garage_list_view);
        // The result list is a plain ListView, so row 0 is position 0.
        list.performItemClick(null, 0, 0);
        Intent next = started(garage, GarageInfoActivity.class);
        assertEquals(12L, next.getLongExtra("garageId", 0));
        assertEquals("query", next.getStringExtra("from"));
    }

    /**
     * Pressing the query button with an empty box must only show a toast and send no search.
     */
    @Test
    public void emptySearchIsRefused() {
        login();
        GarageActivity garage = start(GarageActivity.class);
        garage.findViewById(R.id.ac_garage_info_ib_query).performClick();
        idle();
        assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("GET", "garages/list.jhtml"));
    }

    /**
     * Loads page 1 of my garages, searches by name, then sets status, site, minimum order count
     * and maximum amount in the filter. It checks that the reload carries exactly those fields and
     * drops the fields left unset and the earlier name.
     */
    @Test
    public void myGaragesListSearchAndFilter() {
        login();
        final MyGarageActivity mine = start(MyGarageActivity.class);
        StandInServer.Request first = request("POST", "garages/myList.jhtml");
        assertEquals("1", first.field("userId"));
        assertEquals("1", first.field("pageNumber"));
        waitFor(() -> allText(mine).contains("订单数：3，￥150.0"));
        assertTrue(allText(mine).contains("暂无订单"));

        // The search button shows the search box; the log is cleared after that so the next lookup
        // finds the typed search.
        mine.findViewById(R.id.search_btn).performClick();
        server.clearLog();
        type(mine, R.id.ac_garage_info_et_search, "利民");
        assertEquals("利民", request("POST", "garages/myList.jhtml").field("name"));

        mine.findViewById(R.id.filter_btn).performClick();
        Intent toFilter = started(mine, MyGarageFilterActivity.class);
        MyGarageFilterActivity filter = start(MyGarageFilterActivity.class, toFilter);
        filter.findViewById(R.id.filter_statue_ll).performClick();
        Intent toStatus = started(filter, FilterStatusActivity.class);
        // Delivers the status picker's result by hand with code 103 and status 已采集, which the
        // filter then shows in its status row.
        shadowOf(filter).receiveResult(toStatus, 103, new Intent().putExtra("status", "已采集"));
        filter.findViewById(R.id.filter_site_ll).performClick();
        Intent toSite = started(filter, FilterSiteActivity.class);
        // The site comes back as a name and the long id 3; the reload later sends that id as
        // deliveryCenterId.
        shadowOf(filter).receiveResult(toSite, 105, new Intent().putExtra("siteName", "上海中心").putExtra("siteId", 3L));
        assertEquals("已采集", ((TextView) filter.findViewById(R.id.filter_statue_tv)).getText().toString());
        type(filter, R.id.filter_numfrom_et, "1");
        type(filter, R.id.filter_moneyto_et, "500");
        filter.findViewById(R.id.filter_ok).performClick();
        // Confirming the filter sets result code 202 and finishes the screen; its result intent is
        // what the list receives next.
        assertEquals(202, shadowOf(filter).getResultCode());
        assertTrue(filter.isFinishing());

        server.clearLog();
        shadowOf(mine).receiveResult(toFilter, 202, shadowOf(filter).getResultIntent());
        StandInServer.Request filtered = request("POST", "garages/myList.jhtml");
        // The status 已采集 reaches the server as isAcquisition=true.
        assertEquals("true", filtered.field("isAcquisition"));
        assertEquals("3", filtered.field("deliveryCenterId"));
        assertEquals("1", filtered.field("minOrderNum"));
        assertEquals("500", filtered.field("maxOrderAmount"));
        // Fields that were not typed are not sent at all, so field returns null for maxOrderNum,
        // and the earlier name search is not carried into the filtered load.
        assertNull(filtered.field("maxOrderNum"));
        assertNull(filtered.field("name"));
    }

    /** After pulling up for page 2, applying a filter reloads my garages from page 1. */
    @Test
    public void myGaragesFilterAfterPagingStartsFromPageOne() {
        login();
        final MyGarageActivity mine = start(MyGarageActivity.class);
        waitFor(() -> allText(mine).contains("利民汽修"));
        server.clearLog();
        // Dragging the pull list up by 600 makes it ask for the next page, page 2.
        pull(mine.findViewById(R.id.my_garage_pull_view), -600);
        assertEquals("2", request("POST", "garages/myList.jhtml").field("pageNumber"));
        final ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.my_garage_pull_view)).getRefreshableView();
        // Waits until 4 data rows show, so page 2's answer has been applied before the filter is
        // opened.
        waitFor(() -> dataRows(rows) == 4);

        mine.findViewById(R.id.filter_btn).performClick();
        Intent toFilter = started(mine, MyGarageFilterActivity.class);
        MyGarageFilterActivity filter = start(MyGarageFilterActivity.class, toFilter);
        type(filter, R.id.filter_numfrom_et, "1");
        filter.findViewById(R.id.filter_ok).performClick();
        server.clearLog();
        shadowOf(mine).receiveResult(toFilter, 202, shadowOf(filter).getResultIntent());
        StandInServer.Request filtered = request("POST", "garages/myList.jhtml");
        assertEquals("1", filtered.field("minOrderNum"));
        // The filtered load starts again at page 1 instead of going on from page 2.
        assertEquals("1", filtered.field("pageNumber"));
    }

    /**
     * The map asks for the coordinates around a fixed center and draws the garage markers; tapping
     * garage 12's marker shows its name in a window that opens the card.
     */
    @Test
    public void myGaragesMapMarkerOpensTheGarageCard() {
        login();
        final GarageMapCopyActivity map = start(GarageMapCopyActivity.class);
        StandInServer.Request sent = request("GET", "garages/myGarageCoordinates.jhtml");
        assertEquals("1", sent.field("userId"));
        // The center is sent as longitude, then latitude, joined by a comma.
        assertEquals("121.4737,31.2304", sent.field("centerCoordinates"));
        final MapView mapView = (MapView) map.findViewById(R.id.mapView);
        final BaiduMap baiduMap = mapView.getMap();
        // The markers are drawn after the answer, so the test waits until garage 14's marker
        // exists, then looks up garage 12's.
        waitFor(() -> garageMarker(baiduMap, 14) != null);
        Marker marker = garageMarker(baiduMap, 12);
        assertEquals(31.2310, marker.getPosition().latitude, 1e-6);
        assertTrue(baiduMap.performMarkerClick(marker));
        // The info window is taken as the map view's last child, the view added by the marker tap.
        TextView window = (TextView) mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("顺达汽修厂", window.getText().toString());
        window.performClick();
        Intent next = started(map, GarageInfoActivity.class);
        assertEquals(12L, next.getLongExtra("garageId", 0));
    }

    /**
     * Returns the Marker whose extra-info bundle holds this id under the key id. Overlays of any
     * other kind, or with no extra info, are skipped, and null means no such marker has been drawn
     * yet.
     */
    private static Marker garageMarker(BaiduMap map, long id) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && overlay.getExtraInfo() != null && overlay.getExtraInfo().getLong("id") == id) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    /**
     * On the card's member list, child 0 is the main account and child 1 is a sub-account.
     * Resetting, unlocking and both chat buttons each send their own request and end in a toast or
     * a chat screen.
     */
    @Test
    public void garageCardMembersResetUnlockAndChat() {
        final GarageInfoActivity info = garageInfo(12, null);
        assertTrue(allText(info).contains("李四 13900000012"));
        assertTrue(allText(info).contains("剩余询价次数：8"));
        final ViewGroup members = (ViewGroup) info.findViewById(R.id.ls_garage_member_account);
        // The member rows arrive after the card's own text, so the test waits for exactly two of
        // them.
        waitFor(() -> members.getChildCount() == 2);
        View master = members.getChildAt(0);
        View sub = members.getChildAt(1);
        assertEquals("主账号", ((TextView) master.findViewById(R.id.tv_garage_member_name_text)).getText().toString());
        assertEquals("解锁维修厂", ((TextView) sub.findViewById(R.id.chat_tv)).getText().toString());

        master.findViewById(R.id.ib_reset_password).performClick();
        confirm();
        StandInServer.Request reset = request("POST", "garages/password.jhtml");
        // The reset sends the member's id, 21, together with admin id 1, not the garage id.
        assertEquals("21", reset.field("id"));
        assertEquals("1", reset.field("adminId"));
        waitFor(() -> "密码已重置为123456".equals(ShadowToast.getTextOfLatestToast()));

        sub.findViewById(R.id.ib_unlock).performClick();
        confirm();
        assertEquals("22", request("POST", "garages/unlocker.jhtml").field("id"));
        waitFor(() -> "账号已解锁".equals(ShadowToast.getTextOfLatestToast()));

        // On the main account row this button opens a chat: it first looks up that member's chat
        // user, then starts MyChatActivity with identify im_garage_21.
        master.findViewById(R.id.ib_unlock).performClick();
        request("GET", "horn/im/user/Garage/garage_21.jhtml");
        // The chat starts only after the lookup answers, so peekNextStartedActivity is polled
        // without consuming the intent, which started then takes.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("im_garage_21", started(info, MyChatActivity.class).getStringExtra("identify"));

        info.findViewById(R.id.ac_garage_info_img_callMsg_sale).performClick();
        // This button's lookup carries fromUserType Admin, and the chat it starts has an identify
        // built from the looked-up user's name.
        assertEquals("Admin", request("GET", "horn/im/user/Admin/zhangsan.jhtml").field("fromUserType"));
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals("im_zhangsan", started(info, MyChatActivity.class).getStringExtra("identify"));
    }

    /**
     * The quota reset posts the garage id with admin id 1, and the card then loads garage 12
     * again; the toast is read after that reload.
     */
    @Test
    public void resetTheInquiryQuota() {
        GarageInfoActivity info = garageInfo(12, null);
        // Cleared so the later garages/12.jhtml lookup finds the reload, not the first load.
        server.clearLog();
        info.findViewById(R.id.ib_reset_inquery).performClick();
        confirm();
        StandInServer.Request reset = request("POST", "garages/resetInquery.jhtml");
        assertEquals("12", reset.field("id"));
        assertEquals("1", reset.field("adminId"));
        request("GET", "garages/12.jhtml");
        assertEquals("购买次数和询价次数已重置", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the card's address list, makes the second address the default, then edits the first
     * address's area and receiver and saves it.
     */
    @Test
    public void receivingAddressesSetDefaultAndEdit() {
        GarageInfoActivity info = garageInfo(12, null);
        info.findViewById(R.id.rl_receive_address).performClick();
        Intent toList = started(info, ReceiveAddressActivity.class);
        assertEquals(12L, toList.getLongExtra("garageId", 0));
        final ReceiveAddressActivity list = start(ReceiveAddressActivity.class, toList);
        assertEquals("12", request("POST", "garages/receivers.jhtml").field("garageId"));
        waitFor(() -> allText(list).contains("上海市静安区南京西路2号"));
        ListView rows = (ListView) list.findViewById(R.id.lv_receive_address);

        // The default label on row 1 posts that whole address back to saveOrUpdate with isDefault
        // true, keeping its receiver, area and garage.
        rows.getChildAt(1).findViewById(R.id.defaultShowText).performClick();
        StandInServer.Request makeDefault = request("POST", "garages/receivers/saveOrUpdate.jhtml");
        assertEquals("32", makeDefault.field("id"));
        assertEquals("true", makeDefault.field("isDefault"));
        assertEquals("小李", makeDefault.field("consignee"));
        assertEquals("310106", makeDefault.field("areaId"));
        assertEquals("12", makeDefault.field("garageId"));

        // Row 0 opens the detail, with the address id 31 passed as an int extra.
        rows.performItemClick(null, 0, 0);
        Intent toDetail = started(list, ReceiveAddressDetailActivity.class);
        assertEquals(31, toDetail.getIntExtra("id", 0));
        // Cleared so the area and save lookups below find the detail's own requests.
        server.clearLog();
        ReceiveAddressDetailActivity detail = start(ReceiveAddressDetailActivity.class, toDetail);
        assertEquals("李四", ((EditText) detail.findViewById(R.id.receiverNameText)).getText().toString());
        detail.findViewById(R.id.areaNameText).performClick();
        // Tapping the area field asks for the areas of the address's city, sent as cityCode, and
        // shows them in a popup list with two entries.
        assertEquals("7", request("POST", "common/area/listWithAll.jhtml").field("cityCode"));
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        ListView areas = (ListView) popup.getContentView().findViewById(R.id.addressList);
        assertEquals(2, areas.getAdapter().getCount());
        // Picking entry 1 fills the area field, and its areaId goes into the save.
        areas.performItemClick(null, 1, 1);
        assertEquals("静安区", ((TextView) detail.findViewById(R.id.areaNameText)).getText().toString());
        type(detail, R.id.receiverNameText, "李四二");
        detail.findViewById(R.id.saveBtn).performClick();
        StandInServer.Request saved = request("POST", "garages/receivers/saveOrUpdate.jhtml");
        assertEquals("31", saved.field("id"));
        assertEquals("李四二", saved.field("consignee"));
        assertEquals("310106", saved.field("areaId"));
        // Saving an address that is not the default sends isDefault false; the detail then returns
        // RESULT_OK and finishes.
        assertEquals("false", saved.field("isDefault"));
        assertEquals("12", saved.field("garageId"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    /**
     * The card shows the remark count, and its remark list shows the text and author. Adding a
     * remark through the more menu posts it and closes the add screen with RESULT_OK.
     */
    @Test
    public void remarksListAndAddARemark() {
        GarageInfoActivity info = garageInfo(12, null);
        assertTrue(allText(info).contains("共1条备注"));
        info.findViewById(R.id.order_info_comments_rl).performClick();
        SupplierCommentActivity comments = start(SupplierCommentActivity.class, started(info, SupplierCommentActivity.class));
        assertTrue(allText(comments).contains("周三上午回访"));
        assertTrue(allText(comments).contains("备注人：张三"));

        info.findViewById(R.id.garage_info_moreTitle_IV).performClick();
        info.findViewById(R.id.garage_info_addCommonts_LL).performClick();
        AddCommentActivity add = start(AddCommentActivity.class, started(info, AddCommentActivity.class));
        type(add, R.id.et_comment, "已回访，下周下单");
        ((CheckBox) add.findViewById(R.id.cb_call_back_type)).setChecked(true);
        add.findViewById(R.id.btn_comit).performClick();
        StandInServer.Request sent = request("POST", "garages/comments/add.jhtml");
        assertEquals("12", sent.field("garageId"));
        // The user id is sent under the lower-case key userid in this request, unlike the userId
        // key used elsewhere.
        assertEquals("1", sent.field("userid"));
        assertEquals("returnVisit", sent.field("commentType"));
        assertEquals("已回访，下周下单", sent.field("content"));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    /**
     * Committing an empty remark must only show a toast; no request is sent and the screen stays
     * open.
     */
    @Test
    public void emptyRemarkIsRefused() {
        login();
        AddCommentActivity add = start(AddCommentActivity.class,
                new Intent(app(), AddCommentActivity.class).putExtra("id", "12"));
        add.findViewById(R.id.btn_comit).performClick();
        idle();
        assertEquals("请先填写备注内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST", "garages/comments/add.jhtml"));
        // Shows that the refused commit leaves the screen open.
        assertTrue(!add.isFinishing());
    }

    /**
     * Sends the card to a chat: the chat screen gets the garage's name, contact and id, loads the
     * colleague list, and opens and closes the colleague search over it.
     */
    @Test
    public void sendTheGarageCardToAChat() {
        GarageInfoActivity info = garageInfo(12, null);
        info.findViewById(R.id.garage_info_moreTitle_IV).performClick();
        info.findViewById(R.id.garagr_info__sendCard_RL).performClick();
        Intent card = started(info, CardToChatActivity.class);
        assertEquals("顺达汽修厂", card.getStringExtra("garageName"));
        // The contact is passed as name and phone joined by a hyphen.
        assertEquals("李四-13900000012", card.getStringExtra("garageLegal"));
        assertEquals(12L, card.getLongExtra("garageId", 0));
        CardToChatActivity chat = start(CardToChatActivity.class, card);
        // garageName is read directly from the activity's field, after it was taken from the
        // intent.
        assertEquals("顺达汽修厂", chat.garageName);
        assertEquals("1", request("POST", "admins/org/list.jhtml").field("userId"));
        // the search icon opens the colleague search over the list; back returns to the list
        chat.findViewById(R.id.search_btn).performClick();
        idle();
        // Fragments are found by tag: SEARCH is the colleague search, and ONE is the list shown
        // again afterwards.
        android.app.Fragment search = chat.getFragmentManager().findFragmentByTag("SEARCH");
        assertTrue(search.isVisible());
        search.getView().findViewById(R.id.backBtn).performClick();
        idle();
        // Back removes the search fragment, so its tag no longer resolves.
        assertNull(chat.getFragmentManager().findFragmentByTag("SEARCH"));
        assertTrue(chat.getFragmentManager().findFragmentByTag("ONE").isVisible());
    }

    /**
     * The trade history loads the member's summary; its order, batch and inquiry rows each open
     * their list for this garage, and the purchase row leads through the product list to one
     * product's details.
     */
    @Test
    public void tradeHistoryOpensTheListsAndThePurchases() {
        GarageInfoActivity info = garageInfo(12, null);
        info.findViewById(R.id.rl_order_info).performClick();
        Intent toTrade = started(info, TradeInfoActivity.class);
        final TradeInfoActivity trade = start(TradeInfoActivity.class, toTrade);
        StandInServer.Request summary = request("GET", "orders/admins/member/orderSummary.jhtml");
        assertEquals("12", summary.field("memberId"));
        // 4(50%) appears once the summary answer is shown, and the other counts are checked after
        // it.
        waitFor(() -> allText(trade).contains("4(50%)"));
        assertTrue(allText(trade).contains("3单"));
        assertTrue(allText(trade).contains("0(0%)"));
        assertTrue(allText(trade).contains("2种"));

        // The rows and the screens they open are paired by index; each intent must carry the
        // member id, the garage name and come set to TradeInfoActivity.
        Class<?>[] lists = {OrderActivity.class, BatchListActivity.class, InquiryListActivity.class};
        int[] rows = {R.id.tradeinfo_order_LL, R.id.tradeinfo_batch_LL, R.id.tradeinfo_inquiry_LL};
        for (int i = 0; i < rows.length; i++) {
            trade.findViewById(rows[i]).performClick();
            Intent next = started(trade, lists[i]);
            assertEquals(12L, next.getLongExtra("memberId", 0));
            assertEquals("顺达汽修厂", next.getStringExtra("garage_name"));
            assertEquals("TradeInfoActivity", next.getStringExtra("come"));
        }

        trade.findViewById(R.id.tradeinfo_purchase_LL).performClick();
        final GaragePurchaseActivity purchase = start(GaragePurchaseActivity.class, started(trade, GaragePurchaseActivity.class));
        // The purchase list first loads page 1 of the product statistics.
        assertEquals("1", request("GET", "orders/member/productStat.jhtml").field("pageNumber"));
        waitFor(() -> allText(purchase).contains("已购买3次"));
        // tapRow skips the pull list's header rows, so row 0 is the first product, id 41.
        tapRow(purchase, R.id.garagePurchase_pull_view, 0);
        Intent toDetails = started(purchase, GaragePurchaseDetailsActivity.class);
        assertEquals(41L, toDetails.getLongExtra("productId", 0));
        final GaragePurchaseDetailsActivity details = start(GaragePurchaseDetailsActivity.class, toDetails);
        StandInServer.Request info2 = request("GET", "orders/member/productInfo.jhtml");
        assertEquals("12", info2.field("memberId"));
        assertEquals("41", info2.field("productId"));
        waitFor(() -> allText(details).contains("库存：20"));
        assertTrue(allText(details).contains("¥306.00"));
    }

    /**
     * The card shows the balance, and the finance screen opens the recharge screen. A voucher is
     * picked from the gallery and uploaded, then the recharge posts the amount, account, voucher
     * urls and summary, and the card opens again for garage 12.
     */
    @Test
    public void rechargeWithAnUploadedVoucher() throws Exception {
        GarageInfoActivity info = garageInfo(12, null);
        assertTrue(allText(info).contains("余额¥1500.0"));
        info.findViewById(R.id.garage_info_finance_RL).performClick();
        FinanceInfoActivity finance = start(FinanceInfoActivity.class, started(info, FinanceInfoActivity.class));
        assertTrue(allText(finance).contains("1500.00"));
        finance.findViewById(R.id.financeInfo_recharge_btn).performClick();
        final RechargeActivity recharge = start(RechargeActivity.class, started(finance, RechargeActivity.class));
        assertTrue(allText(recharge).contains("G0012"));
        // Checks the camera path on the voucher grid first; the gallery path below uses the same
        // first cell.
        cameraOpensOnceAllowed(recharge, R.id.recharge_proof_GV);

        ((android.widget.GridView) recharge.findViewById(R.id.recharge_proof_GV)).performItemClick(null, 0, 0);
        // Item 0 of the chooser dialog picks from the gallery, while item 1 (used in
        // cameraOpensOnceAllowed) takes a photo.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStarted(recharge);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The upload needs a real image file, so the launcher icon is copied to a temp PNG and
        // returned as the picked file Uri.
        File png = File.createTempFile("voucher", ".png");
        Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(recharge).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        StandInServer.Request upload = request("POST", "member/acquisition/uploadImage.jhtml");
        // The picked image is uploaded as the multipart part image_0, with userId 1.
        assertTrue(upload.files.containsKey("image_0"));
        assertEquals("1", upload.field("userId"));
        // Waits until the first entry of recharge.imageList holds the url from the upload answer,
        // before the commit reads it.
        waitFor(() -> recharge.imageList.get(0).get("url") != null);

        type(recharge, R.id.recharge_addMoney_ET, "200");
        type(recharge, R.id.recharge_abstract_ET, "预充值");
        type(recharge, R.id.recharge_comment_ET, "现金");
        recharge.findViewById(R.id.recharge_commit_btn).performClick();
        StandInServer.Request sent = request("POST", "admin/finance/garage/recharge.jhtml");
        assertEquals("200", sent.field("amount"));
        assertEquals("G0012", sent.field("account"));
        // voucherPic is a JSON array string of the uploaded urls, with a single entry here.
        assertEquals("[\"http://127.0.0.1/files/voucher_0.png\"]", sent.field("voucherPic"));
        assertEquals("预充值", sent.field("summary"));
        // Success finishes the screen and opens the card again for garage 12.
        waitFor(recharge::isFinishing);
        assertEquals(12L, started(recharge, GarageInfoActivity.class).getLongExtra("garageId", 0));
    }

    /**
     * Deducts 50 from a balance given through the intent; with no picture added, the deduct
     * request carries no voucherPic field.
     */
    @Test
    public void deductFromTheBalance() {
        login();
        Intent intent = new Intent(app(), DeductActivity.class).putExtra("sn", "G0012")
                .putExtra("garageName", "顺达汽修厂").putExtra("balance", 1500.0).putExtra("garageId", 12L);
        final DeductActivity deduct = start(DeductActivity.class, intent);
        cameraOpensOnceAllowed(deduct, R.id.deduct_proof_GV);
        type(deduct, R.id.deduct_addMoney_ET, "50");
        type(deduct, R.id.deduct_abstract_ET, "退款");
        type(deduct, R.id.deduct_comment_ET, "多收");
        deduct.findViewById(R.id.deduct_commit_btn).performClick();
        StandInServer.Request sent = request("POST", "admin/finance/garage/takeoutCash.jhtml");
        assertEquals("50", sent.field("amount"));
        assertEquals("G0012", sent.field("account"));
        assertNull(sent.field("voucherPic"));
        waitFor(deduct::isFinishing);
        assertEquals(12L, started(deduct, GarageInfoActivity.class).getLongExtra("garageId", 0));
    }

    /** 拍照 on a voucher cell asks for the camera, and the camera opens once the user allows it. */
    private void cameraOpensOnceAllowed(Activity screen, int grid) {
        // Mounted storage and the registered media store provider are set up before the photo item
        // is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        ((android.widget.GridView) screen.findViewById(grid)).performItemClick(null, 0, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(screen).getNextStartedActivity(); // the system's permission request
        allow(screen, Manifest.permission.CAMERA);
        // Once the camera is granted, the next started activity is the image capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(screen).getAction());
    }

    /** The phone's media store: for an app that targets an old SDK, Android hands a camera's file:// output to it for a content Uri. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Answers every call, whatever its method, with EXTRA_STREAM set to the content Uri of
         * external image 1.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }

        /**
         * The other provider operations do nothing: queries and types return null, and changes
         * report 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A recharge with only a summary, and a deduct with no input at all, must each show the amount
     * toast and send no request.
     */
    @Test
    public void missingAmountIsRefused() {
        login();
        RechargeActivity recharge = start(RechargeActivity.class, new Intent(app(), RechargeActivity.class).putExtra("sn", "G0012"));
        type(recharge, R.id.recharge_abstract_ET, "预充值");
        recharge.findViewById(R.id.recharge_commit_btn).performClick();
        idle();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        DeductActivity deduct = start(DeductActivity.class, new Intent(app(), DeductActivity.class).putExtra("sn", "G0012"));
        deduct.findViewById(R.id.deduct_commit_btn).performClick();
        idle();
        assertEquals("请输入扣款金额", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST", "admin/finance/garage/recharge.jhtml"));
        assertNull(server.last("POST", "admin/finance/garage/takeoutCash.jhtml"));
    }

    /**
     * Opens a garage from the public pool, claims it with a typed description, and follows the
     * claim to its details, loaded by the new track id.
     */
    @Test
    public void claimAPublicPoolGarage() {
        login();
        final ClaimListActivity pool = start(ClaimListActivity.class);
        assertEquals("1", request("POST", "garages/tracks/unTrackList.jhtml").field("pageNumber"));
        waitFor(() -> allText(pool).contains("永安汽修"));
        tapRow(pool, R.id.claimlist_pull_view, 0);
        Intent toInfo = started(pool, GarageInfoActivity.class);
        // The pool marks the card's intent with from=ClaimListActivity, and openGarageInfo then
        // starts the card from that intent.
        assertEquals("ClaimListActivity", toInfo.getStringExtra("from"));
        GarageInfoActivity info = openGarageInfo(toInfo);
        info.findViewById(R.id.garage_info_claim_LL).performClick();
        Intent toClaim = started(info, WantClaimActivity.class);
        assertEquals(15L, toClaim.getLongExtra("memberId", 0));
        WantClaimActivity claim = start(WantClaimActivity.class, toClaim);
        assertTrue(allText(claim).contains("孙八 13900000015"));
        type(claim, R.id.wantclaim_reason_ET, "已电话沟通");
        // The reason sent is 促成客户下单, not the typed text, which is sent as description.
        claim.findViewById(R.id.wantclaim_commit_Btn).performClick();
        StandInServer.Request sent = request("POST", "garages/tracks/track.jhtml");
        assertEquals("15", sent.field("memberId"));
        assertEquals("促成客户下单", sent.field("reason"));
        assertEquals("已电话沟通", sent.field("description"));
        // The details screen starts after the claim's answer, with the track id 51 taken from that
        // answer.
        waitFor(() -> shadowOf(claim).peekNextStartedActivity() != null);
        Intent toDetails = started(claim, ClaimDetailsActivity.class);
        assertEquals(51L, toDetails.getLongExtra("trackInfoId", 0));
        final ClaimDetailsActivity details = start(ClaimDetailsActivity.class, toDetails);
        assertEquals("51", request("GET", "garages/tracks/info.jhtml").field("trackInfoId"));
        waitFor(() -> allText(details).contains("张三的认领"));
        assertTrue(allText(details).contains("T0051"));
        assertTrue(allText(details).contains("周九"));
    }

    /**
     * The my-claims link on the pool opens my claims, which load for userId 1 and show the claim's
     * status; its first row opens the details for track 51.
     */
    @Test
    public void myClaimsOpenTheClaimDetails() {
        login();
        ClaimListActivity pool = start(ClaimListActivity.class);
        pool.findViewById(R.id.claimlist_myclaim_TV).performClick();
        final MyClaimActivity mine = start(MyClaimActivity.class, started(pool, MyClaimActivity.class));
        assertEquals("1", request("POST", "garages/tracks/myTrackList.jhtml").field("userId"));
        waitFor(() -> allText(mine).contains("待审批"));
        assertTrue(allText(mine).contains("永安汽修"));
        tapRow(mine, R.id.myclaim_pull_view, 0);
        assertEquals(51L, started(mine, ClaimDetailsActivity.class).getLongExtra("trackInfoId", 0));
    }

    /**
     * The blacklist loads page 1, and its first row opens the card for garage 16 with from=query.
     */
    @Test
    public void blacklistOpensTheGarageCard() {
        login();
        final BlackListActivity black = start(BlackListActivity.class);
        assertEquals("1", request("POST", "garages/blackList.jhtml").field("pageNumber"));
        waitFor(() -> allText(black).contains("老街汽修"));
        assertTrue(allText(black).contains("老街4号"));
        tapRow(black, R.id.pl_black_list, 0);
        Intent next = started(black, GarageInfoActivity.class);
        assertEquals(16L, next.getLongExtra("garageId", 0));
        assertEquals("query", next.getStringExtra("from"));
    }
}
