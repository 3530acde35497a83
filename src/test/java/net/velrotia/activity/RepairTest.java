/*
 * Drives the repair-order screens under Robolectric against a local server, checking both the
 * requests each screen sends and what it then shows. Each test starts signed in, with the order's
 * audio URL registered to the shadow media player so the detail screen can prepare it without a
 * real stream. The browse test goes from the list through a pull-up page load into one order's
 * detail and its remarks. The handling test walks the detail's actions one after another, reading
 * each click's result from the next started intent and feeding results back to the same detail
 * instance. Two shorter tests cover how the voice player is released on reload and on close, and
 * how a blank remark is refused.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Repair orders: list, detail with photos, audio, video, dial and chat, responsible people, remarks. */
public class RepairTest extends AppTestCase {

    /**
     * Runs before each test, so every screen starts with a session and the audio URL below is
     * already known to the shadow player when the detail screen prepares it.
     */
    @Before
    public void session() {
        login();
        // the stand-in order's audio, as the media player knows it: 5 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), android.net.Uri.parse("http://127.0.0.1:1/a.amr")),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Polls until the given text appears anywhere in the activity's views; used wherever a screen
     * fills itself from a server answer after its request.
     */
    private void waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return allText(activity).contains(text);
            }
        });
    }

    /** Drags the list up from its middle by dy pixels and lets go (a pull-up at the end of the list). */
    private void pullUp(View list, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        // Starting from the centre keeps the whole drag inside the view; with dy 400 the finger
        // ends 400 px above where it went down.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each, 10 ms apart: for dy 400 the y runs y-40, y-80 … y-400, so the
        // list sees a steady upward drag rather than a single jump.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        // The release lands at the final position 120 ms after the down, ending the gesture; idle
        // then runs whatever the pull set off, such as the next-page request.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle();
    }

    /**
     * Starts the detail screen, checks it asked for order 301 with adminId 1, and returns only
     * once the order's text is on screen, so callers get a loaded screen.
     */
    private BaoxiuOrderDetailActivity detail(Intent intent) {
        BaoxiuOrderDetailActivity detail = start(BaoxiuOrderDetailActivity.class, intent);
        StandInServer.Request sent = request("GET", "admin/repairOrder/301.jhtml");
        assertEquals("1", sent.field("adminId"));
        waitForText(detail, "LSVAA4182E2000001");
        return detail;
    }

    /**
     * The order id travels as a string extra; every test that opens the detail directly uses this
     * same order.
     */
    private Intent detailIntent() {
        return new Intent(app(), BaoxiuOrderDetailActivity.class).putExtra("orderId", "301");
    }

    @Test
    public void browseRepairOrders() {
        BaoxiuOrderListActivity list = start(BaoxiuOrderListActivity.class);
        StandInServer.Request sent = request("GET", "admin/repairOrder/list.jhtml");
        assertEquals("1", sent.field("pageNo"));
        assertEquals("1", sent.field("adminId"));
        waitForText(list, "BX20240101001");
        String shown = allText(list);
        // The list joins brand, model and engine with two spaces and the detail with one, so the
        // strings asserted here and below keep each format exactly, trailing spaces included.
        assertTrue(shown, shown.contains("大众  帕萨特  1.8T"));
        assertTrue(shown, shown.contains("报修人：李四"));
        assertTrue(shown, shown.contains("负责人：张三  "));

        // pulling up asks for the next page; an empty page keeps what is shown
        server.answerOnce("GET", "admin/repairOrder/list.jhtml", 200, "{\"success\":true,\"data\":[]}");
        // Clearing the log makes the next request lookup find the page-2 call rather than the
        // first load's request.
        server.clearLog();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.baoxiuListView);
        pullUp(pull, 400);
        // One pull-up moves pageNo from 1 to 2.
        assertEquals("2", request("GET", "admin/repairOrder/list.jhtml").field("pageNo"));
        idle();
        // The empty second page must leave the first page's rows in place.
        assertTrue(allText(list).contains("BX20240101001"));

        ListView rows = pull.getRefreshableView();
        // Header views come first in the list, so the first order sits at position
        // getHeaderViewsCount(); clicking position 0 would hit a header instead.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent toDetail = nextStarted(list);
        assertEquals(BaoxiuOrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("301", toDetail.getStringExtra("orderId"));

        BaoxiuOrderDetailActivity detail = detail(toDetail);
        shown = allText(detail);
        assertTrue(shown, shown.contains("大众 帕萨特 1.8T"));
        assertTrue(shown, shown.contains("50元"));
        assertTrue(shown, shown.contains("120000公里"));
        assertTrue(shown, shown.contains("顺达汽修厂"));
        // the remarks are the rows under the order
        ListView remarks = (ListView) detail.findViewById(R.id.baoxiuOrderDetailListView);
        // Header rows plus exactly one remark row.
        assertEquals(remarks.getHeaderViewsCount() + 1, remarks.getAdapter().getCount());
        // Building the row straight from the adapter reads the remark text without relying on the
        // ListView having laid out its children.
        View remark = remarks.getAdapter().getView(remarks.getHeaderViewsCount(), null, remarks);
        assertEquals("已联系客户", ((TextView) remark.findViewById(R.id.commentContentText)).getText().toString());
    }

    /**
     * The detail's actions run in one sequence on one screen: each click is read from the next
     * started intent, and later steps such as feeding a result back need this same instance.
     */
    @Test
    public void handleRepairOrder() {
        final BaoxiuOrderDetailActivity detail = detail(detailIntent());

        // photos: the second one opens the pager at index 1
        detail.findViewById(R.id.pic2).performClick();
        Intent pager = nextStarted(detail);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets all photo URLs in their order plus the tapped index, so pic2 gives index
        // 1.
        assertEquals(Arrays.asList("http://127.0.0.1:1/p1.jpg", "http://127.0.0.1:1/p2.jpg"), pager.getStringArrayListExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", -1));

        // audio: prepared by the helper (5 s), a tap plays it, a second tap pauses it
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The label is built from the registered 5000 ms duration, which is why 5 seconds
                // is expected.
                return "5''秒".contentEquals(((TextView) detail.findViewById(R.id.inquiry_details_clientVoice_TV)).getText());
            }
        });
        ImageView voiceIcon = (ImageView) detail.findViewById(R.id.inquiry_details_clientVoice_IV);
        detail.findViewById(R.id.inquiry_details_clientVoice_RL).performClick();
        idle();
        // While playing, the icon holds a running AnimationDrawable; after the second tap it holds
        // a plain drawable again.
        assertTrue(voiceIcon.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) voiceIcon.getDrawable()).isRunning());
        detail.findViewById(R.id.inquiry_details_clientVoice_RL).performClick();
        idle();
        assertTrue(!(voiceIcon.getDrawable() instanceof AnimationDrawable));

        // video goes to a player
        detail.findViewById(R.id.videoView).performClick();
        Intent video = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals("http://127.0.0.1:1/v.mp4", video.getDataString());

        // dial and chat with the customer
        detail.findViewById(R.id.callLayout).performClick();
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
        detail.findViewById(R.id.chatLayout).performClick();
        // The chat click first looks up the customer's chat account, and the chat screen is only
        // started from that answer, hence idle before reading the intent.
        assertEquals("Admin", request("GET", "horn/im/user/Garage/hx_lisi.jhtml").field("fromUserType"));
        idle();
        Intent chat = nextStarted(detail);
        assertEquals("net.velrotia.chaim.MyChatActivity", chat.getComponent().getClassName());
        assertEquals("im_garage_21", chat.getStringExtra("identify"));

        // responsible people: 张三 is already one, add 王五 and save
        detail.findViewById(R.id.commonLayout).performClick();
        Intent toSetting = nextStarted(detail);
        assertEquals(BaoxiuCommonSettingActivity.class.getName(), toSetting.getComponent().getClassName());
        BaoxiuCommonSettingActivity setting = start(BaoxiuCommonSettingActivity.class, toSetting);
        assertEquals("301", request("GET", "admin/repairOrder/getAllAdmins.jhtml").field("id"));
        waitForText(setting, "王五");
        ListView admins = (ListView) setting.findViewById(R.id.baoxiuCommonSettingListView);
        // Position 1 turns on the second admin; together with the one already responsible, the
        // saved adminIds are 1 and 2 in that order.
        shadowOf(admins).performItemClick(1);
        idle();
        setting.findViewById(R.id.submitShowText).performClick();
        StandInServer.Request saved = request("POST", "admin/repairOrder/updateAdmin.jhtml");
        assertEquals("301", saved.field("id"));
        assertEquals("Admin", saved.field("userType"));
        // adminIds is a repeated field with one value per selected admin, so the whole list of
        // values is compared.
        assertEquals(Arrays.asList("1", "2"), saved.fields.get("adminIds"));
        idle();
        assertEquals("设置负责人成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        // The setting screen finishes with RESULT_OK, which is what the detail screen acts on
        // next.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // the saved result reloads the order
        server.clearLog();
        // Handing RESULT_OK back to the detail must make it fetch the order again; the request
        // lookup that follows fails otherwise.
        shadowOf(detail).receiveResult(toSetting, Activity.RESULT_OK, null);
        request("GET", "admin/repairOrder/301.jhtml");

        // remark
        detail.findViewById(R.id.beizhuShowText).performClick();
        Intent toRemark = nextStarted(detail);
        // The remark screen receives the order id under its own extra key, not orderId.
        assertEquals("301", toRemark.getStringExtra("baoxiuOrderId"));
        BaoxiuRemarkActivity remark = start(BaoxiuRemarkActivity.class, toRemark);
        ((EditText) remark.findViewById(R.id.remarkText)).setText("明天到店检查");
        remark.findViewById(R.id.remarkSubmitBtn).performClick();
        StandInServer.Request sent = request("POST", "admin/repairOrder/comment.jhtml");
        assertEquals("301", sent.field("id"));
        assertEquals("1", sent.field("adminId"));
        assertEquals("明天到店检查", sent.field("content"));
        idle();
        assertEquals("添加备注成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(remark.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
    }

    /** Each reload releases the voice player of the load before it, and closing the order releases the last one. */
    @Test
    public void reloadAndCloseReleaseTheVoicePlayer() {
        // setup() runs create, start and resume, so the controller can later drive pause, stop and
        // destroy on the same activity.
        ActivityController<BaoxiuOrderDetailActivity> controller = Robolectric.buildActivity(BaoxiuOrderDetailActivity.class, detailIntent()).setup();
        final BaoxiuOrderDetailActivity detail = controller.get();
        // playHelper is only set once the loaded order's audio is being prepared.
        waitFor(() -> detail.playHelper != null);
        // The helper's player is read by reflection to keep hold of that exact instance for later
        // checks.
        final MediaPlayer first = ReflectionHelpers.getField(detail.playHelper, "player");

        detail.findViewById(R.id.beizhuShowText).performClick();
        // The remark screen is never run; passing RESULT_OK for its intent is enough to make the
        // detail reload.
        shadowOf(detail).receiveResult(nextStarted(detail), Activity.RESULT_OK, null);
        // Waits for a helper whose player is a new instance, meaning the reload has built its own.
        waitFor(() -> detail.playHelper != null && ReflectionHelpers.getField(detail.playHelper, "player") != first);
        // END is the state a MediaPlayer enters after release(), so the first load's player was
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        MediaPlayer second = ReflectionHelpers.getField(detail.playHelper, "player");
        // Destroying the activity must release the player of the last load as well.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void emptyRemarkIsRefused() {
        BaoxiuRemarkActivity remark = start(BaoxiuRemarkActivity.class,
                new Intent(app(), BaoxiuRemarkActivity.class).putExtra("baoxiuOrderId", "301"));
        remark.findViewById(R.id.remarkSubmitBtn).performClick();
        idle();
        assertEquals("备注内容不能为空", ShadowToast.getTextOfLatestToast());
        // Nothing was posted: last finds no comment request in the log.
        assertNull(server.last("POST", "admin/repairOrder/comment.jhtml"));
        assertTrue(!remark.isFinishing());
    }
}
