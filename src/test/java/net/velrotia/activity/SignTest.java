/*
 * Exercises the payment screen, field sign-in, the day's sign-in list and map, and the app QR-code
 * menu under Robolectric against a local server, with every test starting signed in. The sign-in
 * test is a single chain: the sign screen loads the date and a location fix, refuses a commit with
 * no photo, takes a gallery photo through the add cell, posts the sign-in with its location and
 * photo, then opens the day's list and, from its row, a map with one marker at the posted
 * coordinates. The code test opens each menu row in turn and compares the shown image's centre
 * pixel with that row's own drawable.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The payment screen, field sign-in (location + photo), the day's records on the map, the app QR codes. */
public class SignTest extends AppTestCase {

    @Before
    public void session() {
        login();
    }

    /**
     * Polls until the given text appears anywhere in the activity's views, for screens that fill
     * in from a server answer.
     */
    private void waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return allText(activity).contains(text);
            }
        });
    }

    /** A small PNG in the app's files, as the gallery would hand it back. */
    private Uri galleryPhoto() throws Exception {
        // The file sits in the app's own files directory, so the screen can open the file URI
        // handed back as the gallery result.
        File file = new File(app().getFilesDir(), "gallery.png");
        FileOutputStream out = new FileOutputStream(file);
        // A 40 by 30 bitmap written as PNG is enough to give the screen a real image file; PNG
        // ignores the quality value of 100.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void paymentShowsItsTitleAndGoesBack() {
        PaymentActivity payment = start(PaymentActivity.class);
        assertEquals("收款", ((TextView) payment.findViewById(R.id.titleText)).getText().toString());
        payment.findViewById(R.id.backBtn).performClick();
        assertTrue(payment.isFinishing());
    }

    @Test
    public void signInWithLocationAndPhotoThenSeeTheRecord() throws Exception {
        // Both permissions are granted up front, so the screen can get its location fix and read
        // phone state without a runtime prompt stopping it.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        final SignActivity sign = start(SignActivity.class);
        assertEquals("1", request("GET", "hr/sign/signDate.jhtml").field("adminId"));
        waitForText(sign, "2024-01-01");
        // the stand-in's location fix: address shown, a marker on the map
        waitForText(sign, "上海市黄浦区人民大道200号");

        // no photo yet: refused without a request
        sign.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals("请至少先上传一张图片", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any request: no sign-in POST is in the log.
        assertNull(server.last("POST", "hr/sign/sign.jhtml"));

        // the add cell → 从相册 → the gallery's answer
        GridView images = (GridView) sign.findViewById(R.id.gv_img);
        // With no photos yet the grid holds only the add cell, at position 0.
        images.performItemClick(null, 0, 0);
        // Item 0 of the chooser dialog is the gallery entry, which starts an ACTION_PICK for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(sign).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        idle();
        // The picked photo plus the add cell make 2 grid items.
        assertEquals(2, images.getAdapter().getCount());

        // Clearing the log keeps the earlier sign-date request from matching the lookups below.
        server.clearLog();
        sign.findViewById(R.id.btn_commit).performClick();
        StandInServer.Request sent = request("POST", "hr/sign/sign.jhtml");
        assertEquals("1", sent.field("adminId"));
        assertEquals("1704070800000", sent.field("signDate"));
        assertEquals("上海市黄浦区人民大道200号", sent.field("signAddress"));
        // Latitude then longitude, comma-joined; the map screen later gets this same string and
        // places its marker from it.
        assertEquals("31.2304,121.4737", sent.field("mapCoordinates"));
        // photo1 carries one file, sent under a .jpg name even though the picked file was a PNG.
        assertEquals(1, sent.files.get("photo1").size());
        assertTrue(sent.files.get("photo1").get(0).endsWith(".jpg"));
        idle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // After success the screen asks for the sign date again and drops its photos, leaving only
        // the add cell.
        request("GET", "hr/sign/signDate.jhtml");
        assertEquals(1, images.getAdapter().getCount());

        // the day's records
        sign.findViewById(R.id.iv_sign_list).performClick();
        Intent toList = nextStarted(sign);
        // The list receives the weekday and the date as separate extras.
        assertEquals("星期一", toList.getStringExtra("week"));
        assertEquals("2024-01-01", toList.getStringExtra("date"));
        SignListActivity list = start(SignListActivity.class, toList);
        StandInServer.Request asked = request("GET", "hr/sign/listByDay.jhtml");
        assertEquals("1", asked.field("adminId"));
        // The list request sends the same date without its dashes, as 20240101.
        assertEquals("20240101", asked.field("signDate"));
        waitForText(list, "上海市黄浦区人民大道200号");

        ListView rows = (ListView) list.findViewById(R.id.lv_sign_list);
        // Row 0 is the record just made; its stored coordinate string is what goes to the map.
        shadowOf(rows).performItemClick(0);
        Intent toMap = nextStarted(list);
        assertEquals("31.2304,121.4737", toMap.getStringExtra("coordinate"));
        SignMapActivity map = start(SignMapActivity.class, toMap);
        List<Overlay> overlays = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mapView)).getMap().getOverlays();
        // Exactly one overlay: the single marker for the record.
        assertEquals(1, overlays.size());
        Marker marker = (Marker) overlays.get(0);
        // The tight 1e-9 tolerance means the coordinate text must parse back to exactly these two
        // numbers.
        assertEquals(31.2304, marker.getPosition().latitude, 1e-9);
        assertEquals(121.4737, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void eachCodeMenuEntryOpensItsOwnCode() {
        CodeMenuActivity menu = start(CodeMenuActivity.class);
        int[] rows = {R.id.codeMenu_xmall_ll, R.id.codeMenu_supplier_ll, R.id.codeMenu_owner_ll,
                R.id.codeMenu_mechanic_ll, R.id.codeMenu_zhineng_ll};
        String[] titles = {"汽修站App二维码", "供应商App二维码", "车主App二维码", "技师App二维码", "职能App二维码"};
        int[] images = {R.drawable.img_code_xmall, R.drawable.img_code_supplier, R.drawable.img_code_owner,
                R.drawable.img_code_mechanicm, R.drawable.img_code_zhienng};
        // Collecting the centre colours also checks that the five drawables really differ, not
        // just that each screen shows its own.
        Set<Integer> colours = new HashSet<Integer>();
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            Intent it = nextStarted(menu);
            assertEquals(TwoCodeActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(titles[i], it.getStringExtra("title"));
            TwoCodeActivity code = start(TwoCodeActivity.class, it);
            assertEquals(titles[i], ((TextView) code.findViewById(R.id.titleText)).getText().toString());
            Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.two_code_iv)).getDrawable()).getBitmap();
            Bitmap own = BitmapFactory.decodeResource(code.getResources(), images[i]);
            // One centre pixel from each bitmap stands for the whole image in this comparison.
            int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            assertEquals(own.getPixel(own.getWidth() / 2, own.getHeight() / 2), colour);
            colours.add(colour);
        }
        assertEquals("one colour per app", 5, colours.size());
        // Opening the code screen with the fifth title alone is enough to show the label checked
        // here.
        assertEquals("Android版", ((TextView) start(TwoCodeActivity.class,
                new Intent(app(), TwoCodeActivity.class).putExtra("title", titles[4])).findViewById(R.id.two_code_tv)).getText().toString());

        // back goes to the main screen
        menu.findViewById(R.id.backBtn).performClick();
        // Back does more than finish the menu: it also starts the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
