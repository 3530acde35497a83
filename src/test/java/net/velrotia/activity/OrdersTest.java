package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 4: sales orders. Only the jobs whose screens build today: scan look-up and shipping statistics.
 * The list/filter, detail, cancel, return and order-statistics tests wait for PullToRefreshBase.isFooterShown().
 */
public class OrdersTest extends AppTestCase {

    @Before
    public void session() {
        login();
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> cls) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private void returnResult(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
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
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + index);
        idle();
    }

    private void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void scannedCodeShowsItsOrder() {
        ScanInfoActivity scan = start(ScanInfoActivity.class,
                new Intent(app(), ScanInfoActivity.class).putExtra("scanCode", "L-1"));
        assertEquals("L-1", request("GET", "orders/scan.jhtml").field("sn"));
        waitForText(scan, "SO20240101001");
        assertTrue(allText(scan).contains("总计：￥368.5"));
        clickItem((ListView) scan.findViewById(R.id.order_detail_pi_list), 0);
        assertTrue(allText(scan).contains("L-1\nL-2\n\nS-1"));

        scan.findViewById(R.id.btn_logistic).performClick();
        assertEquals(501L, nextStarted(scan).getLongExtra("orderId", 0));

        server.answerOnce("GET", "orders/scan.jhtml", 200, "{\"success\":false,\"msg\":\"未找到该条码的订单\"}");
        ScanInfoActivity unknown = start(ScanInfoActivity.class,
                new Intent(app(), ScanInfoActivity.class).putExtra("scanCode", "X-9"));
        waitForText(unknown, "未找到该条码的订单");
        assertEquals(View.GONE, unknown.findViewById(R.id.order_detail_scrollview).getVisibility());
    }

    @Test
    public void shippingStatisticsWithCenterAndDates() {
        DeliverCountActivity count = start(DeliverCountActivity.class);
        assertEquals("1", request("POST", "deliveryCenter/express/deliveringStat.jhtml").field("userId"));
        waitForText(count, "发货统计-杭州物流点");
        assertTrue(allText(count).contains("8单"));
        assertTrue(allText(count).contains("商品总数合计：17件"));

        count.findViewById(R.id.filter_LL).performClick();
        ShadowActivity.IntentForResult toCenter = startedForResult(count, DeliverCountCenterActivity.class);
        DeliverCountCenterActivity center = start(DeliverCountCenterActivity.class, toCenter.intent);
        waitForText(center, "宁波物流点");
        ((EditText) center.findViewById(R.id.ac_garage_info_et_search)).setText("宁波");
        idle();
        assertFalse(allText(center).contains("杭州物流点"));
        clickItem((ListView) center.findViewById(R.id.filter_site_lv), 0);
        server.clearLog();
        returnResult(count, toCenter, center);
        assertEquals("32", request("POST", "deliveryCenter/express/deliveringStat.jhtml").field("deliveryCenterId"));

        count.findViewById(R.id.filter_btn).performClick();
        ShadowActivity.IntentForResult toDates = startedForResult(count, DeliverCountFilterActivity.class);
        DeliverCountFilterActivity dates = start(DeliverCountFilterActivity.class, toDates.intent);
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
