/*
 * Drives the courier screens under Robolectric against the server the base test case provides.
 * Each test logs in, starts a screen, checks the requests that screen logged on the server, then
 * checks the text, toasts, dialogs and started intents that follow. The delivery path runs from
 * the distribution tabs to the delivery detail and into the scanner, whose camera reads a
 * generated CODE_128 picture whose path is set in a system property. The freight payment,
 * third-party transport and return-order tests walk from list to detail in the same way. Helpers
 * poll in short main-looper steps until answers show up.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Courier delivery with the scanner, freight payment orders, third-party transport and return orders.
 * A tall screen, so that the detail lists lay out all their rows.
 */
@Config(qualifiers = "h1600dp")
public class DeliveryTest extends AppTestCase {

    /**
     * Controller of the tab activity a test built with buildActivity, kept so the after-hook can
     * tear it down; it stays null in tests that start their screens another way, and the hook
     * skips it then.
     */
    private ActivityController<?> tabs;

    /**
     * Runs after every test: it destroys the tab activity if one was built, and clears the camera
     * picture property so a path set by a scanner test does not carry into the next test.
     */
    @After
    public void destroyTabs() {
        // the tab screens' fragments sit on the app-wide bus; take them off for the next test
        if (tabs != null) {
            // The activity is taken through pause and stop before destroy, the same order a real
            // lifecycle uses.
            tabs.pause().stop().destroy();
        }
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    /**
     * Loads the unscanned tab, claims its first order through the confirm dialog, then checks that
     * the sending tab reloads and that its row opens the delivery detail for order 101.
     */
    @Test
    public void distributionTabsListOrdersAndClaimGoods() {
        login();
        tabs = Robolectric.buildActivity(DistributionActivity.class).setup();
        DistributionActivity distribution = (DistributionActivity) tabs.get();
        // The pager's tabs load in any order, so the wait matches on the status in the query
        // rather than taking the latest list request.
        waitForRequest("GET", "deliveryman/sendOrder/list.jhtml", "status=unscan");
        waitForText(distribution, "顺达汽修厂");
        assertTrue(allText(distribution).contains("SO20240101001"));

        // the first tab's row: confirm the claim
        ListView unscan = ((PullToRefreshListView) pagerPage(distribution, 0).findViewById(R.id.lv_distribution)).getRefreshableView();
        // Clearing the log before the click leaves only the claim's request for the quickStockout
        // lookup below.
        server.clearLog();
        clickRow(unscan, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The claim sends the id of the order in the tapped row, 101 here, as sendOrderId.
        assertEquals("101", request("GET", "deliveryman/sendOrder/quickStockout.jhtml").field("sendOrderId"));
        // The toast only appears after the claim's answer comes back, so the test polls for it
        // instead of reading it at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "认领成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the sending tab hears the RefreshEvent and reloads; its row opens the delivery's detail
        waitForRequest("GET", "deliveryman/sendOrder/list.jhtml", "status=sendingOrder");
        // pagerPage index 1 is the sending tab, whose list holds the order that was just claimed.
        ListView sending = ((PullToRefreshListView) pagerPage(distribution, 1).findViewById(R.id.lv_distribution)).getRefreshableView();
        clickRow(sending, 0);
        // nextStarted takes the intent the row click started; the order id is read as an int
        // extra, which falls back to 0 if it was never put.
        Intent detail = nextStarted(distribution);
        assertEquals(DistributionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("distribution_order_id", 0));
    }

    /**
     * Opens a delivery detail, taps scan, runs the scanner on a generated label picture, then
     * hands the scan result back to the detail and checks that the detail shows the new scan
     * status.
     */
    @Test
    public void scannerDecodesTheCameraPictureAndTheDetailUpdates() throws Exception {
        login();
        final DistributionDetailActivity detail = start(DistributionDetailActivity.class,
                new Intent(app(), DistributionDetailActivity.class).putExtra("distribution_order_id", 101));
        // The detail's first load asks for the order named by the distribution_order_id extra.
        assertEquals("101", request("GET", "deliveryman/sendOrder/info.jhtml").field("sendOrderId"));
        waitForText(detail, "PA1001");
        assertTrue(allText(detail).contains("(共2件货物)"));

        detail.findViewById(R.id.btn_scan).performClick();
        // The scan button starts the scanner for a result, so its intent is taken from the
        // for-result queue; the same intent is passed back later in receiveResult.
        Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("101", scan.getStringExtra("sendOrderId"));

        // the camera looks at a printed CODE_128 label
        System.setProperty(CameraManager.IMAGE_PROPERTY, barcodePicture("PA1001").getPath());
        // Cleared so that the mobileScan lookup finds only the request the scanner makes.
        server.clearLog();
        final CaptureActivity capture = start(CaptureActivity.class, scan);
        // the camera is asked for first; scanning starts once it is granted
        allow(capture, Manifest.permission.CAMERA);
        // The decoded text is sent as sn together with userId 1, the id every test here expects
        // after login().
        StandInServer.Request sent = request("GET", "deliveryman/sendOrder/mobileScan.jhtml");
        assertEquals("PA1001", sent.field("sn"));
        assertEquals("1", sent.field("userId"));
        // The scanner sets RESULT_OK once the scan answer arrives, and its result text then shows
        // the scanned code.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(capture).getResultCode() == Activity.RESULT_OK;
            }
        });
        assertTrue(allText(capture).contains("扫描成功：PA1001"));

        // The next detail load gets this answer, once, with the PA code marked as scanned, so the
        // reload after the scan can be told apart from the first load.
        server.answerOnce("GET", "deliveryman/sendOrder/info.jhtml", 200, "{\"success\":true,\"data\":{\"sendOrderId\":101,"
                + "\"garageName\":\"顺达汽修厂\",\"pkgNum\":2,\"sendOrderStatus\":\"sendingOrder\",\"operationStatus\":\"rejectable\","
                + "\"orderItemList\":[{\"orderItemSn\":\"PO20240101001-1\",\"paList\":[{\"sn\":\"PA1001\",\"scanStatusName\":\"已扫描\"}]}]}}");
        // Passing the scanner's RESULT_OK to the detail makes it load again; the wait below fails
        // if the new status never shows.
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, null);
        waitForText(detail, "已扫描");
    }

    /**
     * When the camera is denied in the permission callback, the scanner must show the camera
     * permission message and send no scan.
     */
    @Test
    public void scannerRefusedTheCameraSaysSo() throws Exception {
        login();
        System.setProperty(CameraManager.IMAGE_PROPERTY, barcodePicture("PA1001").getPath());
        CaptureActivity capture = start(CaptureActivity.class, new Intent(app(), CaptureActivity.class).putExtra("sendOrderId", "101"));
        capture.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法打开相机，请检查相机权限", ((TextView) capture.findViewById(R.id.tv_scan_result)).getText().toString());
        // server.last is null when no matching request was logged, which proves that no scan went
        // out.
        assertNull(server.last("GET", "deliveryman/sendOrder/mobileScan.jhtml"));
    }

    /**
     * The manual entry dialog on a detail row starts with a prefilled code; once that code is
     * cleared, confirming must only show a toast and send nothing.
     */
    @Test
    public void typedEmptyCodeIsRefused() {
        login();
        DistributionDetailActivity detail = start(DistributionDetailActivity.class,
                new Intent(app(), DistributionDetailActivity.class).putExtra("distribution_order_id", 101));
        waitForText(detail, "PA1001");
        ListView items = (ListView) detail.findViewById(R.id.lv_distribution_detail);
        // Robolectric does not lay out ListView rows on its own; populateItems creates the child
        // views so that getChildAt(0) is the first item.
        shadowOf(items).populateItems();
        items.getChildAt(0).findViewById(R.id.iv_handle_scan_code).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.et_refuse_goods);
        // The field starts with the PA prefix, so the test must clear it to get an empty code.
        assertEquals("PA", code.getText().toString());
        code.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run the work the click posted before the toast is read.
        idle();
        assertEquals("请输入PA码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("GET", "deliveryman/sendOrder/mobileScan.jhtml"));
    }

    /**
     * Confirms delivery with 12 typed as the freight, then checks the completion request and that
     * the detail finishes with a success toast.
     */
    @Test
    public void confirmDeliveryWithTheFreightTaken() {
        login();
        final DistributionDetailActivity detail = start(DistributionDetailActivity.class,
                new Intent(app(), DistributionDetailActivity.class).putExtra("distribution_order_id", 101));
        waitForText(detail, "PA1001");
        detail.findViewById(R.id.btn_commit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.finalFreightText)).setText("12");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The typed freight is sent unchanged as actualFreight, alongside the order id.
        StandInServer.Request sent = request("GET", "deliveryman/sendOrder/completeSendOrder.jhtml");
        assertEquals("12", sent.field("actualFreight"));
        assertEquals("101", sent.field("sendOrderId"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Refusing opens RefuseReceiveGoodsActivity for the order; the typed reason is posted with
     * refundType deposit, and the screen finishes once that succeeds.
     */
    @Test
    public void refuseDeliveryWithAReason() {
        login();
        DistributionDetailActivity detail = start(DistributionDetailActivity.class,
                new Intent(app(), DistributionDetailActivity.class).putExtra("distribution_order_id", 101));
        waitForText(detail, "PA1001");
        detail.findViewById(R.id.btn_refuse).performClick();
        // The refuse button only records the start; the test then starts that screen itself from
        // the same intent.
        Intent intent = nextStarted(detail);
        assertEquals(RefuseReceiveGoodsActivity.class.getName(), intent.getComponent().getClassName());
        final RefuseReceiveGoodsActivity refuse = start(RefuseReceiveGoodsActivity.class, intent);
        assertTrue(allText(refuse).contains("SO20240101001"));
        ((EditText) refuse.findViewById(R.id.refuse_receive_reason)).setText("货物破损");
        refuse.findViewById(R.id.refuse_receive_submitBtn).performClick();
        StandInServer.Request sent = request("POST", "deliveryman/sendOrder/rejectOrder.jhtml");
        assertEquals("货物破损", sent.field("reason"));
        assertEquals("101", sent.field("sendOrderId"));
        assertEquals("deposit", sent.field("refundType"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refuse.isFinishing();
            }
        });
        assertEquals("拒收成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the created tab of freight payments, taps the first row to open its detail, confirms
     * it, and expects the detail to load again.
     */
    @Test
    public void freightPaymentListDetailAndConfirm() {
        login();
        tabs = Robolectric.buildActivity(FreightPayListActivity.class).setup();
        FreightPayListActivity list = (FreightPayListActivity) tabs.get();
        waitForRequest("GET", "admin/freight/order/page.jhtml", "status=created");
        waitForText(list, "YF20240101001");
        ListView rows = ((PullToRefreshListView) pagerPage(list, 0).findViewById(R.id.freightPayList)).getRefreshableView();
        clickRow(rows, 0);
        Intent intent = nextStarted(list);
        // The pay id is passed as a String extra, so it is compared as the string 12.
        assertEquals("12", intent.getStringExtra("payId"));

        final FreightPayDetailActivity detail = start(FreightPayDetailActivity.class, intent);
        // The pay id is part of the path, so finding this request proves the detail asked for
        // payment 12.
        request("GET", "admin/freight/order/12/info.jhtml");
        waitForText(detail, "机油滤清器");
        assertTrue(allText(detail).contains("应收运费：￥15.5"));
        // Cleared so the two lookups after it see only requests made after the confirm tap,
        // including the reload.
        server.clearLog();
        detail.findViewById(R.id.submitText).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        request("GET", "admin/freight/order/12/confirm.jhtml");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the detail loads again after the confirm
        request("GET", "admin/freight/order/12/info.jhtml");
    }

    /**
     * Goes from the transport list to its detail and then to a barcode screen, and decodes the
     * drawn bitmap to prove the barcode carries the order number.
     */
    @Test
    public void transportOrderListDetailAndBarcode() throws Exception {
        login();
        OtherTransportOrderListActivity list = start(OtherTransportOrderListActivity.class);
        request("GET", "admin/transportOrder/list.jhtml");
        waitForText(list, "TO20240101001");
        // This list sits directly on the activity, not inside a pager, so it is found with
        // findViewById.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.otherTransOrderList)).getRefreshableView();
        clickRow(rows, 0);
        Intent intent = nextStarted(list);
        assertEquals("31", intent.getStringExtra("transportOrderId"));

        OtherTransOrderDetailsActivity detail = start(OtherTransOrderDetailsActivity.class, intent);
        assertEquals("31", request("GET", "admin/transportOrder/info.jhtml").field("transportOrderId"));
        waitForText(detail, "华北配件公司");
        assertTrue(allText(detail).contains("刹车片"));
        // Tapping the order number starts the barcode screen, with that number as sn.
        detail.findViewById(R.id.otherTrans_details_no).performClick();
        intent = nextStarted(detail);
        assertEquals("TO20240101001", intent.getStringExtra("sn"));

        BarcodeActivity barcode = start(BarcodeActivity.class, intent);
        // The cast requires the ImageView to hold a BitmapDrawable; any other drawable fails the
        // test here.
        Bitmap drawn = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.iv_barcode)).getDrawable()).getBitmap();
        assertEquals("TO20240101001", decode(drawn));
        assertTrue(allText(barcode).contains("TO20240101001"));
    }

    /**
     * Runs the splash screen first so that its startup requests have already been made, then loads
     * page 1 of return orders and opens the first one.
     */
    @Test
    public void returnOrderListAndDetail() {
        login();
        // as on a device, the app's start (splash: update check, token refresh) has made its requests first
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(SplashActivity.class);
        // Moves the main looper clock 1600 ms ahead, so any work the splash delayed by up to that
        // much has run before the token refresh is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        request("GET", "token/refresh.jhtml");
        BacktrackOrderListActivity list = start(BacktrackOrderListActivity.class);
        StandInServer.Request sent = request("POST", "admin/backtrackOrder/list.jhtml");
        assertEquals("1", sent.field("pageNumber"));
        waitForText(list, "BT20240101001");
        ListView rows = (ListView) list.findViewById(R.id.backTrackOrderList);
        // This is a plain ListView with no header offset, so the first data row is position 0.
        rows.performItemClick(null, 0, 0);
        Intent intent = nextStarted(list);
        assertEquals("41", intent.getStringExtra("backOrderId"));

        BacktrackOrderDetailActivity detail = start(BacktrackOrderDetailActivity.class, intent);
        // The detail posts the backOrderId from the intent under the name backtrackOrderId.
        assertEquals("41", request("POST", "admin/backtrackOrder/info.jhtml").field("backtrackOrderId"));
        waitForText(detail, "包装破损");
        assertTrue(allText(detail).contains("华北配件公司"));
    }

    // ---- helpers

    private void waitForText(final Activity activity, final String text) {
        // When the wait times out, the error is rethrown with the screen's full text, showing what
        // was on screen instead of the expected text.
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // let the next frame lay out rows that arrived with the answer
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    return allText(activity).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + allText(activity));
        }
    }

    /** The view of the pager's page, once the pager has built it. */
    private static View pagerPage(Activity activity, int index) {
        // getView is null until the fragment's view has been created, so this is only used after
        // that tab has loaded.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Clicks the index-th data row, past the list's header rows. */
    private void clickRow(ListView list, int index) {
        // Header rows take positions too, so with one header row, data row 0 is position 1.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // Lets the work posted by the click run before the caller looks for its effects.
        idle();
    }

    /**
     * Clicks one button, such as DialogInterface.BUTTON_POSITIVE, of the most recently shown
     * dialog, then lets the main looper run what that click posted.
     */
    private void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Waits for a logged request to the path whose query holds queryPart (tabs load in any order). */
    private void waitForRequest(final String method, final String path, final String queryPart) {
        // Polls the whole log rather than the latest entry, so a matching request still counts if
        // another tab logged a request after it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StandInServer.Request r : server.requests()) {
                    // Matches on equal method, a path ending in the given path, and a query
                    // containing the fragment; for example, status=unscan matches a query such as
                    // status=unscan&pageNumber=1.
                    if (r.method.equals(method) && r.path.endsWith(path) && r.query.contains(queryPart)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** A PNG of a CODE_128 barcode, black bars on a white margin, like a label in front of the camera. */
    private static File barcodePicture(String text) throws Exception {
        // Asks ZXing for a 400 by 120 CODE_128 matrix; the image below is sized from the matrix it
        // returns, not from the size requested.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 120);
        // Adds a 40-pixel white margin on every side, so a 400 by 120 matrix gives a 480 by 200
        // image.
        BufferedImage image = new BufferedImage(matrix.getWidth() + 80, matrix.getHeight() + 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // A pixel is black only inside the margin frame and where the matrix bit is set;
                // the bounds are checked first so matrix.get never sees a negative or out-of-range
                // coordinate.
                boolean bar = x >= 40 && y >= 40 && x < matrix.getWidth() + 40 && y < matrix.getHeight() + 40
                        && matrix.get(x - 40, y - 40);
                image.setRGB(x, y, bar ? 0x000000 : 0xFFFFFF);
            }
        }
        // The temp file is removed when the JVM exits; callers only use its path.
        File file = File.createTempFile("label", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with a stride of width, into one array.
     * RGBLuminanceSource turns them into luminance, HybridBinarizer thresholds that, and
     * MultiFormatReader tries each format, throwing if none decodes.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
