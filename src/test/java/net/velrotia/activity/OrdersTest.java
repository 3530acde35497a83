package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sales orders, their detail, logistics, remarks, cancel, returns, scan look-up and statistics. */
public class OrdersTest extends AppTestCase {

    /**
     * Runs before every test, so each screen below is opened in a session set up by the base
     * class's login().
     */
    @Before
    public void session() {
        login();
    }

    /** The intent that from started last for a result, checked to open cls. */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) {
        // Pops the next queued for-result start from the shadow, so two calls in a row return two
        // different starts. The class-name check makes a wrong target fail here rather than later,
        // when the intent is started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * Handles plain starts where no result is expected. It takes the next intent from the parent,
     * checks that the intent names cls, and starts cls with that very intent, so the child
     * receives exactly the extras the parent put in.
     */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Hands the finished child's result back to the screen that started it. */
    private void returnResult(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
        // The child must have called finish() already, or the result code and intent read below
        // would not be final. receiveResult passes them to the parent's onActivityResult under the
        // request code of the original start. idle() then lets the parent's follow-up work run
        // before the caller checks it.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private void waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return allText(activity).contains(text);
            }
        });
    }

    private void clickItem(ListView list, int index) {
        // Positions passed to performItemClick count header views, so index is shifted past them:
        // with one header, index 0 clicks position 1, the first data row.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + index);
        idle();
    }

    /** Drags the list by dy pixels (positive: down from the top, negative: up from the bottom) and lets go. */
    private void pickDate(int year, int month, int day) {
        // Works on the most recent dialog, so the click that opens the picker must come right
        // before this call. The month is zero-based as in DatePickerDialog: pickDate(2024, 1, 15)
        // picks 15 February, which the statistics screen shows as 2024-2-15.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private OrderActivity orders() {
        // Starts the sales-order list and checks its first page request: own orders only
        // (isQueryAll false), page 1, user 1. The list counts as loaded once a garage name from
        // the canned first page is shown.
        OrderActivity order = start(OrderActivity.class);
        StandInServer.Request sent = request("POST", "orders/admins/simpleOrderList.jhtml");
        assertEquals("1", sent.field("userId"));
        assertEquals("1", sent.field("pageNumber"));
        assertEquals("false", sent.field("isQueryAll"));
        waitForText(order, "顺达汽修厂");
        return order;
    }

    /** Opens the order the way a tap on the orders list does (extra orderId, a Long). */
    private OrderDetailsActivity detailOfFirstOrder() {
        OrderDetailsActivity detail = start(OrderDetailsActivity.class,
                new Intent(app(), OrderDetailsActivity.class).putExtra("orderId", Long.valueOf(501)));
        // Loading the detail posts to a path that carries the order id, 501 here, with the admin
        // id as a field. The order number text marks the reply as rendered.
        StandInServer.Request sent = request("POST", "orders/501.jhtml");
        assertEquals("1", sent.field("adminId"));
        waitForText(detail, "SO20240101001");
        return detail;
    }

    @Test
    public void ordersListSearchFilterAndEmptyResult() {
        OrderActivity order = orders();
        // The total combines the currency string resource with the amount, so the check still
        // matches if priceStr changes.
        assertTrue(allText(order).contains("总计：" + order.getString(R.string.priceStr) + "368.5"));
        assertTrue(allText(order).contains("（宁波）"));
        // A tap on the first row must start the detail with orderId 501 as a long extra, read back
        // with getLongExtra.
        clickItem(((PullToRefreshListView) order.findViewById(R.id.pull_order_list)).getRefreshableView(), 0);
        Intent toDetail = nextStarted(order);
        assertEquals(OrderDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(501L, toDetail.getLongExtra("orderId", 0));

        PullToRefreshListView pullList = (PullToRefreshListView) order.findViewById(R.id.pull_order_list);
        // Clearing the log before each pull lets request() see that pull's paging request, not the
        // first load. Dragging up by 600 from the bottom asks for page 2, and the list then holds
        // 4 data rows, so the second page is appended to the first rather than replacing it.
        server.clearLog();
        pull(pullList, -600);
        assertEquals("2", request("POST", "orders/admins/simpleOrderList.jhtml").field("pageNumber"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataRows(pullList.getRefreshableView()) == 4;
            }
        });
        server.clearLog();
        // Dragging down from the top refreshes and starts again from page 1.
        pull(pullList, 600);
        assertEquals("1", request("POST", "orders/admins/simpleOrderList.jhtml").field("pageNumber"));

        // tv_qb switches from own orders to all orders, which is sent as isQueryAll true.
        order.findViewById(R.id.tv_qb).performClick();
        assertEquals("true", request("POST", "orders/admins/simpleOrderList.jhtml").field("isQueryAll"));

        // search_btn shows the search field. The request with searchKey follows from setting the
        // text alone, with no submit click.
        order.findViewById(R.id.search_btn).performClick();
        ((EditText) order.findViewById(R.id.ac_garage_info_et_search)).setText("顺达");
        assertEquals("顺达", request("POST", "orders/admins/simpleOrderList.jhtml").field("searchKey"));

        order.findViewById(R.id.filter_btn).performClick();
        // The filter is started for a result, so its choice reaches the list only through
        // returnResult further down.
        ShadowActivity.IntentForResult toFilter = startedForResult(order, OrderFilterActivity.class);
        OrderFilterActivity filter = start(OrderFilterActivity.class, toFilter.intent);

        filter.findViewById(R.id.filter_statue_ll).performClick();
        ShadowActivity.IntentForResult toStatus = startedForResult(filter, FilterStatusActivity.class);
        FilterStatusActivity status = start(FilterStatusActivity.class, toStatus.intent);
        assertTrue(allText(status).contains("销售订单状态"));
        // Row 0 of the status picker must show as 已确认 on the filter and is later sent as
        // confirmed.
        clickItem((ListView) status.findViewById(R.id.filter_statue_lv), 0);
        returnResult(filter, toStatus, status);
        assertEquals("已确认", ((TextView) filter.findViewById(R.id.filter_statue_tv)).getText().toString());

        filter.findViewById(R.id.filter_site_ll).performClick();
        ShadowActivity.IntentForResult toSite = startedForResult(filter, FilterSiteActivity.class);
        FilterSiteActivity site = start(FilterSiteActivity.class, toSite.intent);
        // The site picker loads its sites for user 1. Row 1 is 宁波物流点, whose id 32 is later sent as
        // cityId.
        assertEquals("1", request("GET", "garages/getMyCityInfo.jhtml").field("userId"));
        waitForText(site, "宁波物流点");
        clickItem((ListView) site.findViewById(R.id.filter_site_lv), 1);
        returnResult(filter, toSite, site);
        assertEquals("宁波物流点", ((TextView) filter.findViewById(R.id.filter_site_tv)).getText().toString());

        filter.findViewById(R.id.filter_startTime_ll).performClick();
        // A start of 31 January after an end of 1 January must be refused with a toast, and the
        // filter must stay open. The start is then moved to 1 January, equal to the end, and that
        // range is accepted.
        pickDate(2024, 0, 31);
        filter.findViewById(R.id.filter_endTime_ll).performClick();
        pickDate(2024, 0, 1);
        filter.findViewById(R.id.filter_ok).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        filter.findViewById(R.id.filter_startTime_ll).performClick();
        pickDate(2024, 0, 1);

        server.clearLog();
        // An empty rows array from the next list request drives the empty state.
        server.answerOnce("POST", "orders/admins/simpleOrderList.jhtml", 200, "{\"success\":true,\"rows\":[]}");
        filter.findViewById(R.id.filter_ok).performClick();
        returnResult(order, toFilter, filter);
        // The filtered request must carry the chosen status and site and equal start and end
        // dates. It must have no searchKey even though 顺达 was typed earlier, so applying the
        // filter drops the search.
        StandInServer.Request sent = request("POST", "orders/admins/simpleOrderList.jhtml");
        assertEquals("confirmed", sent.field("status"));
        assertEquals("32", sent.field("cityId"));
        assertEquals(sent.field("startDate"), sent.field("endDate"));
        assertNull(sent.field("searchKey"));
        // The empty text replaces the earlier rows instead of appearing beside them.
        waitForText(order, "暂无数据");
        assertFalse(allText(order).contains("顺达汽修厂"));
    }

    @Test
    public void orderDetailLogisticsWaybillsAndRemarks() {
        OrderDetailsActivity detail = detailOfFirstOrder();
        // One snapshot of the detail text serves all the checks below. 取消订单 being shown means the
        // cancel action is offered for this order.
        String shown = allText(detail);
        assertTrue(shown.contains("顺达汽修厂"));
        assertTrue(shown.contains("刹车片"));
        assertTrue(shown.contains("数量：2"));
        assertTrue(shown.contains("实付金额：" + detail.getString(R.string.priceStr) + "353.5"));
        assertTrue(shown.contains("so备注(2条)"));
        assertTrue(shown.contains("取消订单"));

        detail.findViewById(R.id.btn_logistic).performClick();
        // Logistics loads with orderId 501 posted. In the rendered timeline, 物流点已收货 must come
        // before 订单已确认, so the order in which entries are shown is part of what is checked.
        LogisticsActivity logistics = open(detail, LogisticsActivity.class);
        assertEquals("501", request("POST", "orders/deliveryinfo.jhtml").field("orderId"));
        waitForText(logistics, "物流点已收货");
        shown = allText(logistics);
        assertTrue(shown.indexOf("物流点已收货") < shown.indexOf("订单已确认"));
        assertTrue(shown.contains("SF1234567890"));

        logistics.findViewById(R.id.logistics_orderLogisticsInfo_LL).performClick();
        // No request is checked for the waybill screen. After idle(), its group rows show item and
        // quantity, and expanding group 0 reveals the child rows holding X2.
        LogisticsOddInfoActivity waybills = open(logistics, LogisticsOddInfoActivity.class);
        idle();
        assertTrue(allText(waybills).contains("商品2 数量3"));
        ((ExpandableListView) waybills.findViewById(R.id.logistics_odd_info_LV)).expandGroup(0);
        idle();
        assertTrue(allText(waybills).contains("X2"));

        detail.findViewById(R.id.btn_comments_so).performClick();
        // Order-level remarks come from a GET keyed by orderId, while item-level remarks below use
        // a different path keyed by orderItemId.
        OrderCommentsActivity soComments = open(detail, OrderCommentsActivity.class);
        assertEquals("501", request("GET", "orders/orderComments.jhtml").field("orderId"));
        waitForText(soComments, "请尽快发货");

        ListView items = (ListView) detail.findViewById(R.id.order_detail_pi_list);
        // getChildAt counts laid-out row views, not adapter positions, so this is the second item
        // on screen. Its remarks button asks for item comments by orderItemId 9001.
        items.getChildAt(1).findViewById(R.id.btn_comments_po).performClick();
        OrderCommentsActivity poComments = open(detail, OrderCommentsActivity.class);
        assertEquals("9001", request("GET", "orders/orderItemComments.jhtml").field("orderItemId"));
        waitForText(poComments, "客户要求原厂件");
    }

    @Test
    public void cancelOrderNeedsAReason() {
        OrderDetailsActivity detail = detailOfFirstOrder();
        detail.findViewById(R.id.btn_cancel_order).performClick();
        ShadowActivity.IntentForResult toCancel = startedForResult(detail, CancelOrderActivty.class);
        CancelOrderActivty cancel = start(CancelOrderActivty.class, toCancel.intent);

        // With no reason typed, commit must only show a toast. server.last returning null shows
        // that no cancel request was sent.
        cancel.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("POST", "orders/cancelOrder.jhtml"));

        ((EditText) cancel.findViewById(R.id.et_cancel_reason)).setText("客户不要了");
        cancel.findViewById(R.id.btn_commit).performClick();
        StandInServer.Request sent = request("POST", "orders/cancelOrder.jhtml");
        assertEquals("501", sent.field("orderId"));
        assertEquals("1", sent.field("adminId"));
        assertEquals("客户不要了", sent.field("reason"));
        waitFor(new Callable<Boolean>() {
            // The cancel screen finishes on its own once the reply arrives, which returnResult
            // requires.
            @Override
            public Boolean call() {
                return cancel.isFinishing();
            }
        });
        // The log is cleared before the result goes back, so the detail request checked last
        // proves the detail reloads after a cancel. The success toast is shown by the detail, not
        // by the cancel screen.
        server.clearLog();
        returnResult(detail, toCancel, cancel);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        request("POST", "orders/501.jhtml");
    }

    @Test
    public void returnApplyWithPhotoAndAudit() throws Exception {
        OrderDetailsActivity detail = detailOfFirstOrder();
        ListView items = (ListView) detail.findViewById(R.id.order_detail_pi_list);
        // On this order, the second item opens the return application and the first opens the
        // return audit, as the two clicks in this test show.
        clickItem(items, 1);
        ShadowActivity.IntentForResult toApply = startedForResult(detail, ReturnGoodsApplyActivity.class);
        ReturnGoodsApplyActivity apply = start(ReturnGoodsApplyActivity.class, toApply.intent);
        assertTrue(allText(apply).contains("机油滤清器"));

        // One press of ib_add gives a return quantity of 2 at 97.0, the values later sent. A
        // second press would exceed the bought quantity and is refused with a toast.
        apply.findViewById(R.id.ib_add).performClick();
        assertEquals("97.0", ((TextView) apply.findViewById(R.id.tv_return_goods_price)).getText().toString());
        apply.findViewById(R.id.ib_add).performClick();
        assertEquals("退货数量不能大于购买数量", ShadowToast.getTextOfLatestToast());
        // Committing without a reason is refused with a toast, before any image is added.
        apply.findViewById(R.id.btn_commit).performClick();
        assertEquals("退货原因必须填写", ShadowToast.getTextOfLatestToast());

        apply.findViewById(R.id.rl_return_goods_choose_img).performClick();
        // Item 0 of the image-source dialog starts an ACTION_PICK for a result. The test answers
        // it with a file Uri instead of a real gallery.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = File.createTempFile("return", ".png");
        // REPLACE_EXISTING is needed because createTempFile has already created the target file;
        // without it the copy throws FileAlreadyExistsException. The copy leaves the stub image
        // itself untouched.
        Files.copy(new File("stubs/server/data/files/head.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // One picked image gives one entry in the grid.
        assertEquals(1, ((android.widget.GridView) apply.findViewById(R.id.gv_return_goods_img)).getAdapter().getCount());

        ((EditText) apply.findViewById(R.id.et_return_goods_reason)).setText("型号不符");
        apply.findViewById(R.id.btn_commit).performClick();
        // The application is sent with the image as a file part named image0, alongside the item,
        // quantity, amount, reason and admin fields.
        StandInServer.Request sent = request("POST", "orders/returnOrderApply.jhtml");
        assertEquals("9001", sent.field("orderItemId"));
        assertEquals("2", sent.field("returnQuantity"));
        assertEquals("97.0", sent.field("returnAmount"));
        assertEquals("型号不符", sent.field("reason"));
        assertEquals("1", sent.field("adminId"));
        assertTrue(sent.files.containsKey("image0"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.isFinishing();
            }
        });
        returnResult(detail, toApply, apply);
        // The success toast appears only after the result reaches the detail.
        assertEquals("申请退货成功，请等待审核结果...", ShadowToast.getTextOfLatestToast());

        clickItem(items, 0);
        ShadowActivity.IntentForResult toAudit = startedForResult(detail, ReturnGoodsAuditActivity.class);
        ReturnGoodsAuditActivity audit = start(ReturnGoodsAuditActivity.class, toAudit.intent);
        // The audit loads item 9002 and shows the approval state and the reason 型号不符 from the
        // canned reply.
        assertEquals("9002", request("POST", "orders/returnOrderAuditInfo.jhtml").field("orderItemId"));
        waitForText(audit, "审核通过");
        assertTrue(allText(audit).contains("型号不符"));
        // Confirming the return posts to confirmReturnOrder and sets result code 2003.
        audit.findViewById(R.id.btn_commit_return_goods).performClick();
        assertEquals("9002", request("POST", "orders/confirmReturnOrder.jhtml").field("orderItemId"));
        idle();
        assertEquals(2003, shadowOf(audit).getResultCode());

        // A second audit screen is started from the same intent to check the refuse path on fresh
        // state. Refusing needs a confirm in an AlertDialog, then posts cancelReturnOrder, sets
        // 2004 and finishes.
        ReturnGoodsAuditActivity again = start(ReturnGoodsAuditActivity.class, toAudit.intent);
        again.findViewById(R.id.btn_refuse_return).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9002", request("POST", "orders/cancelReturnOrder.jhtml").field("orderItemId"));
        idle();
        assertEquals(2004, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void scannedCodeShowsItsOrder() {
        // The scanned code is passed as the extra scanCode and sent as the field sn.
        ScanInfoActivity scan = start(ScanInfoActivity.class,
                new Intent(app(), ScanInfoActivity.class).putExtra("scanCode", "L-1"));
        assertEquals("L-1", request("GET", "orders/scan.jhtml").field("sn"));
        waitForText(scan, "SO20240101001");
        // Here the currency sign is written out rather than read from priceStr.
        assertTrue(allText(scan).contains("总计：￥368.5"));
        // Tapping the first item shows its codes in one text, separated by the newlines asserted.
        clickItem((ListView) scan.findViewById(R.id.order_detail_pi_list), 0);
        assertTrue(allText(scan).contains("L-1\nL-2\n\nS-1"));

        scan.findViewById(R.id.btn_logistic).performClick();
        // The logistics button starts a screen with orderId 501, taken from the scanned order.
        assertEquals(501L, nextStarted(scan).getLongExtra("orderId", 0));

        // A failure reply makes the screen show its msg and hide the order detail scroll view
        // entirely (GONE).
        server.answerOnce("GET", "orders/scan.jhtml", 200, "{\"success\":false,\"msg\":\"未找到该条码的订单\"}");
        ScanInfoActivity unknown = start(ScanInfoActivity.class,
                new Intent(app(), ScanInfoActivity.class).putExtra("scanCode", "X-9"));
        waitForText(unknown, "未找到该条码的订单");
        assertEquals(View.GONE, unknown.findViewById(R.id.order_detail_scrollview).getVisibility());
    }

    @Test
    public void orderStatisticsByTypeAndDates() {
        OrderCountActivity count = start(OrderCountActivity.class);
        waitForText(count, "杭州    杭州物流点");
        assertTrue(allText(count).contains("代收金额：¥ 1234.50"));
        assertTrue(allText(count).contains("暂无    宁波物流点"));
        // The default start date appears zero-padded, unlike a picked date.
        assertEquals("2024-01-01", ((TextView) count.findViewById(R.id.timeStart)).getText().toString());
        // The first load must send requests of type saleOrder and of type transportOrder. The loop
        // scans the whole log, so their order and count do not matter.
        boolean sale = false;
        boolean transport = false;
        for (StandInServer.Request r : server.requests()) {
            sale |= "saleOrder".equals(r.field("type"));
            transport |= "transportOrder".equals(r.field("type"));
        }
        assertTrue(sale && transport);

        server.clearLog();
        // Picking an end date sends a new report request from page 1. The picked date is shown
        // unpadded, as 2024-2-15 for month index 1. Dates are sent as numbers, with end greater
        // than start.
        count.findViewById(R.id.timeEnd).performClick();
        pickDate(2024, 1, 15);
        StandInServer.Request sent = request("GET", "admin/xiuxiu/rpt/page.jhtml");
        assertEquals("1", sent.field("pageNumber"));
        assertEquals("1", sent.field("adminId"));
        assertEquals("2024-2-15", ((TextView) count.findViewById(R.id.timeEnd)).getText().toString());
        assertTrue(Long.parseLong(sent.field("endDate")) > Long.parseLong(sent.field("startDate")));
    }

    @Test
    public void orderTimelineShownAgainAfterRotation() {
        Intent intent = new Intent(app(), LogisticsActivity.class).putExtra("orderId", 501L);
        // setup() takes the activity through create, start and resume before the timeline is
        // awaited.
        ActivityController<LogisticsActivity> controller = Robolectric.buildActivity(LogisticsActivity.class, intent).setup();
        waitForText(controller.get(), "物流点已收货");
        // Clearing the log before recreate() lets the next check prove that the new instance asks
        // for the timeline again, rather than only keeping the old views.
        server.clearLog();
        LogisticsActivity logistics = controller.recreate().get();
        assertEquals("501", request("POST", "orders/deliveryinfo.jhtml").field("orderId"));
        waitForText(logistics, "物流点已收货");
        assertTrue(allText(logistics).contains("SF1234567890"));
    }

    @Test
    public void orderStatisticsReloadWithNewDatesAfterRotation() {
        ActivityController<OrderCountActivity> controller = Robolectric.buildActivity(OrderCountActivity.class).setup();
        waitForText(controller.get(), "杭州    杭州物流点");
        // After recreate(), the figures must load again and the default start date must be kept. A
        // new end date must still trigger a request from the new instance.
        OrderCountActivity count = controller.recreate().get();
        waitForText(count, "杭州    杭州物流点");
        assertEquals("2024-01-01", ((TextView) count.findViewById(R.id.timeStart)).getText().toString());

        server.clearLog();
        count.findViewById(R.id.timeEnd).performClick();
        pickDate(2024, 1, 15);
        StandInServer.Request sent = request("GET", "admin/xiuxiu/rpt/page.jhtml");
        assertEquals("2024-2-15", ((TextView) count.findViewById(R.id.timeEnd)).getText().toString());
        assertTrue(Long.parseLong(sent.field("endDate")) > Long.parseLong(sent.field("startDate")));
    }

    @Test
    public void shippingStatisticsWithCenterAndDates() {
        DeliverCountActivity count = start(DeliverCountActivity.class);
        // The first stat request is made for user 1, with the default centre whose name appears in
        // the title.
        assertEquals("1", request("POST", "deliveryCenter/express/deliveringStat.jhtml").field("userId"));
        waitForText(count, "发货统计-杭州物流点");
        assertTrue(allText(count).contains("8单"));
        assertTrue(allText(count).contains("商品总数合计：17件"));

        count.findViewById(R.id.filter_LL).performClick();
        ShadowActivity.IntentForResult toCenter = startedForResult(count, DeliverCountCenterActivity.class);
        DeliverCountCenterActivity center = start(DeliverCountCenterActivity.class, toCenter.intent);
        // Typing 宁波 filters the centre list on screen, with no request checked. 杭州物流点 must drop
        // out, so row 0 afterwards is 宁波物流点.
        waitForText(center, "宁波物流点");
        ((EditText) center.findViewById(R.id.ac_garage_info_et_search)).setText("宁波");
        idle();
        assertFalse(allText(center).contains("杭州物流点"));
        clickItem((ListView) center.findViewById(R.id.filter_site_lv), 0);
        // The log is cleared before returning the centre, so the next stat request is the one the
        // choice caused, with deliveryCenterId 32.
        server.clearLog();
        returnResult(count, toCenter, center);
        assertEquals("32", request("POST", "deliveryCenter/express/deliveringStat.jhtml").field("deliveryCenterId"));

        count.findViewById(R.id.filter_btn).performClick();
        ShadowActivity.IntentForResult toDates = startedForResult(count, DeliverCountFilterActivity.class);
        DeliverCountFilterActivity dates = start(DeliverCountFilterActivity.class, toDates.intent);
        // Only a start date is chosen. The request keeps centre 32, sends a positive startDate and
        // sends no endDate at all.
        dates.findViewById(R.id.filter_startTime_ll).performClick();
        pickDate(2024, 0, 1);
        dates.findViewById(R.id.filter_ok).performClick();
        server.clearLog();
        returnResult(count, toDates, dates);
        StandInServer.Request sent = request("POST", "deliveryCenter/express/deliveringStat.jhtml");
        assertEquals("32", sent.field("deliveryCenterId"));
        assertTrue(Long.parseLong(sent.field("startDate")) > 0);
        assertNull(sent.field("endDate"));
    }
}
