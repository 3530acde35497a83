/*
 * Drives the garage-collection screens, the sales-assistant picker, the parts-shop list and map,
 * and the supplier screens through Robolectric. Each test checks the HTTP requests the app sends
 * to the StandInServer fixture and what the screens then show. A test acts on views, looks up the
 * request that action produced with request(method, path), and waits for the response to reach the
 * UI. A screen opened for a result goes through started(), which takes the queued intent, then
 * start() on that intent, and then answer(), which feeds the picker's result back to the caller.
 * Several steps hit the same endpoint, so server.clearLog() comes before any action whose request
 * must be told apart from earlier ones.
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
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.velrotia.AppTestCase;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.fragment.VehicleTypeFragment;
import net.velrotia.model.VO.SupplierDetailsVO;
import net.velrotia.standin.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Information collection with its pickers, parts shops, suppliers. */
public class CollectionTest extends AppTestCase {

    /**
     * Asserts that the activity's next queued start targets class to, and returns that intent.
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row
     * look at two different starts.
     */
    private static Intent started(Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // When nothing was started, the expected class name is compared with null. The test then
        // fails on a readable assertion instead of a NullPointerException from getComponent.
        assertEquals(to.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * Types text into an EditText the way a user would: first the field gets focus, then its text
     * changes.
     */
    private static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        // Robolectric does not track focus for the activity on its own. Recording the field as the
        // shadow's current focus lets code that reads getCurrentFocus() see this field when the
        // text watcher fires.
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** Clicks row {@code position} of an adapter view, with a row view made by its adapter. */
    private static void tap(AdapterView<?> list, int position) {
        // The row is built by the adapter with a null convertView. The click listener therefore
        // receives the same kind of view the list would show, and code that reads tags or children
        // from it works.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Data row {@code row} of a pull-to-refresh list (its header rows come first). */
    private static void tapRow(Activity activity, int listId, int row) {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        // Header rows take the first adapter positions. With one refresh header, data row 0 is
        // adapter position 1.
        tap(list, list.getHeaderViewsCount() + row);
    }

    /** A finger pulling the list down from its top: the pull-to-refresh gesture. */
    private static void pullDown(View view) {
        // All events share this down time and are stamped relative to it. Their event times then
        // rise steadily, which gesture code uses to tell a drag from a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves start at y = 40 and step by 30 up to y = 1000, which is 33 moves in all. The last
        // move and the ACTION_UP both sit at y = 1000, so the release point matches the final
        // move.
        for (int y = 40; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    private static void clickDialogItem(int item) {
        // Clicks entry item of the newest AlertDialog, such as the source choice in the photo
        // dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void grant(String... permissions) {
        // Grants runtime permissions on the application shadow before an activity starts. Screens
        // that check a permission on create then proceed without asking.
        shadowOf((Application) app()).grantPermissions(permissions);
    }

    /** Hands the caller the result the picker set when it finished. */
    private void answer(Activity caller, Intent request, Activity picker) {
        // A picker that has not called finish() has no result to pass on. This check fails early
        // when the commit button did not close the screen.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the caller's onActivityResult. The request
        // intent must be the one the caller started, so Robolectric can match the request code.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the caller's result handling and anything it posts run before the next assertion.
        idle();
    }

    /**
     * Logs in, opens the collection list, and checks the first-page request before returning. A
     * test can rely on the list's first rows being shown.
     */
    private CollectionListActivity collectionList() {
        login();
        final CollectionListActivity list = start(CollectionListActivity.class);
        StandInServer.Request sent = request("POST", "member/acquisition/list.jhtml");
        // The list always starts at page 1 for the logged-in user, user id 1.
        assertEquals("1", sent.field("pageNumber"));
        assertEquals("1", sent.field("userId"));
        waitFor(() -> allText(list).contains("顺达汽修厂"));
        return list;
    }

    @Test
    public void collectANewGarage() {
        // The info screen fills its address from the device location on open, so location
        // permission is granted up front.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        CollectionListActivity list = collectionList();
        assertTrue(allText(list).contains("已处理"));
        assertTrue(allText(list).contains("安达快修"));
        list.findViewById(R.id.imgbtn_add_collection).performClick();
        // The add button opens the info screen without a record, which is the new-garage path.
        final CollectionInfoActivity info = start(CollectionInfoActivity.class, started(list, CollectionInfoActivity.class));
        // The address field is filled only after a location fix, so the test waits for it before
        // typing.
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_address)).getText().toString().equals("上海市黄浦区人民大道200号"));
        // The environment-photo section is hidden for a new record. editARecordWithANewPhoto uses
        // it on an existing one.
        assertEquals(View.GONE, info.findViewById(R.id.environment_layout).getVisibility());
        type(info, R.id.edt_garage_name, "安达快修");
        type(info, R.id.edt_legal_name, "赵六");
        type(info, R.id.edt_contact, "13900000016");
        // Choosing female is what later makes the upload carry legalSex = "0".
        info.findViewById(R.id.sex_female).performClick();

        // Repair brands: a brand opens its types; one model is picked.
        info.findViewById(R.id.tv_repair_brand).performClick();
        // The intent is kept because answer() needs it as the request that the brand picker's
        // result belongs to.
        Intent toBrands = started(info, VehicleBrandActivity.class);
        final VehicleBrandActivity brands = start(VehicleBrandActivity.class, toBrands);
        request("GET", "owner/vehicle/makes.jhtml");
        final ExpandableListView makes = (ExpandableListView) brands.findViewById(R.id.expandableListView);
        waitFor(() -> makes.getExpandableListAdapter() != null);
        // Clicks group position 1 of the makes list. The models request then carries makeId=1, and
        // a fragment tagged with that make's name appears.
        makes.performItemClick(null, 1, 0);
        assertEquals("makeId=1", request("GET", "owner/vehicle/models.jhtml").query);
        // The types fragment is looked up by its tag, which is the make name shown in the list.
        final VehicleTypeFragment types = (VehicleTypeFragment) brands.getSupportFragmentManager().findFragmentByTag("奥迪");
        final ExpandableListView models = (ExpandableListView) types.getView().findViewById(R.id.expandableListView);
        waitFor(() -> models.getExpandableListAdapter() != null);
        assertEquals("奥迪所有车型", ((CheckBox) types.getView().findViewById(R.id.vehicleTypeAllCb)).getText().toString());
        // The first model row is built straight from the adapter. Its checkbox is clicked, and the
        // confirm button then stores the selection.
        View model = models.getExpandableListAdapter().getChildView(0, 0, false, null, models);
        model.findViewById(R.id.carTypeCb).performClick();
        types.getView().findViewById(R.id.vehicleTypeAllBtn).performClick();
        idle();
        // The brand list now sums up the pick as one model under the chosen make, the same text
        // later shown on the info screen.
        assertTrue(allText(brands).contains("奥迪(1款车型)"));
        brands.findViewById(R.id.btn_commit).performClick();
        answer(info, toBrands, brands);
        assertEquals("奥迪(1款车型)", ((TextView) info.findViewById(R.id.tv_repair_brand)).getText().toString());

        // Business scope, with the "other" entry edited on its own screen.
        info.findViewById(R.id.tv_business).performClick();
        Intent toBusiness = started(info, BusinessActivity.class);
        final BusinessActivity business = start(BusinessActivity.class, toBusiness);
        request("GET", "owner/serviceCategory/list.jhtml");
        final AdapterView<?> grid = (AdapterView<?>) business.findViewById(R.id.business_gridview);
        // The category grid has four entries once the categories response is in.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        tap(grid, 1);
        // Grid position 3 is the "other" entry. Tapping it opens OtherEditActivity instead of just
        // toggling a category.
        tap(grid, 3);
        Intent toOther = started(business, OtherEditActivity.class);
        OtherEditActivity other = start(OtherEditActivity.class, toOther);
        type(other, R.id.nameEdit, "洗车");
        other.findViewById(R.id.btn_commit).performClick();
        answer(business, toOther, other);
        business.findViewById(R.id.btn_commit).performClick();
        answer(info, toBusiness, business);
        // The field shows the names of the two tapped entries, in grid order and joined by a
        // comma. The text typed for "other" goes into the upload, not into this label.
        assertEquals("钣金,其它", ((TextView) info.findViewById(R.id.tv_business)).getText().toString());

        // Location: the map lists nearby places; a searched place re-centres it.
        info.findViewById(R.id.imageview_address).performClick();
        Intent toMap = started(info, MyLocationActivity.class);
        final MyLocationActivity map = start(MyLocationActivity.class, toMap);
        final ListView places = (ListView) map.findViewById(R.id.mylocation_list);
        // The nearby-place list is ready once it holds six entries, one of them marked as the
        // current position.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 6);
        assertTrue(allText(map).contains("【当前位置】"));
        map.findViewById(R.id.search_btn).performClick();
        Intent toSearch = started(map, MyLocationSearchActivity.class);
        // The search screen is limited to the city the map located, passed as the "city" extra.
        assertEquals("上海市", toSearch.getStringExtra("city"));
        final MyLocationSearchActivity search = start(MyLocationSearchActivity.class, toSearch);
        type(search, R.id.searchEdit, "公园");
        final ListView found = (ListView) search.findViewById(R.id.mylocation_search_lv);
        // One place matches the typed keyword.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertTrue(allText(search).contains("人民公园"));
        tap(found, 0);
        answer(map, toSearch, search);
        // After the search result comes back, the map re-centres and the nearby list is filled
        // again with six entries. The test waits for that before tapping.
        waitFor(() -> places.getAdapter().getCount() == 6);
        tap(places, 0);
        // Tapping a place closes the map with this fixed result code. The info screen tells the
        // map result apart by that code.
        assertEquals(205, shadowOf(map).getResultCode());
        answer(info, toMap, map);
        assertEquals("上海市黄浦区人民大道200号", ((TextView) info.findViewById(R.id.tv_address)).getText().toString());

        // Sales assistant: an organisation of the address book, then a person in it.
        info.findViewById(R.id.seller_layout).performClick();
        Intent toSeller = started(info, SaleAssistActivity.class);
        final SaleAssistActivity seller = start(SaleAssistActivity.class, toSeller);
        // The org tree for the picker is loaded for the logged-in user.
        assertEquals("1", request("POST", "admins/org/list.jhtml").field("userId"));
        final ExpandableListView orgs = (ExpandableListView) seller.findViewById(R.id.addressbook_inside_ELV);
        waitFor(() -> orgs.getExpandableListAdapter() != null);
        assertTrue(allText(seller).contains("总公司"));
        assertTrue(allText(seller).contains("我的部门"));
        // The next org request goes to the same path. Clearing the log makes sure request() finds
        // the click's request and not the initial load.
        server.clearLog();
        orgs.performItemClick(null, 0, 0);
        assertEquals("1", request("POST", "admins/org/list.jhtml").field("orgId"));
        final ListView admins = (ListView) seller.findViewById(R.id.addressboook_organization_adminLV);
        waitFor(() -> admins.getAdapter() != null);
        assertTrue(allText(seller).contains("销售助理"));
        tap(admins, 0);
        // Choosing a person sets this fixed result code. The same code is checked in
        // salesAssistantFromMyDepartmentOrASearch.
        assertEquals(114, shadowOf(seller).getResultCode());
        answer(info, toSeller, seller);
        assertEquals("钱七", ((TextView) info.findViewById(R.id.seller_TV02)).getText().toString());

        // Saving: the phone is checked, then the record goes out as multipart.
        info.findViewById(R.id.btn_commit).performClick();
        // Saving first checks the typed phone with the server. The upload follows only after that
        // check passes.
        assertEquals("13900000016", request("POST", "member/acquisition/isValidMobile.jhtml").field("mobile"));
        StandInServer.Request upload = request("POST", "member/acquisition/upload.jhtml");
        // The record goes out as multipart form data, so fields are read through field() and not a
        // query string.
        assertTrue(upload.headers.get("content-type").startsWith("multipart/form-data"));
        assertEquals("安达快修", upload.field("garageName"));
        assertEquals("赵六", upload.field("garageLegalName"));
        assertEquals("0", upload.field("legalSex"));
        // saleAssistId is the id of the person picked in the address book. userName is the
        // logged-in user's name, not the garage contact.
        assertEquals("7", upload.field("saleAssistId"));
        assertEquals("张三", upload.field("userName"));
        assertEquals("上海市黄浦区人民大道200号", upload.field("garageAddress"));
        // The expected value is built with the same double sums, so it must match Double.toString
        // of those sums digit for digit. A rounded literal could differ in the last digits.
        assertEquals((121.4737 - 0.0021) + "," + (31.2304 + 0.0016), upload.field("mapCoordinates"));
        // The brand field is JSON and holds the single model checked in the brand picker, with its
        // id and name.
        assertTrue(upload.field("brands").contains("\"modelList\":[{\"id\":11,\"name\":\"2020款 2.0T\"}]"));
        // The business JSON holds the text typed for "other" as a code and the chosen category by
        // name.
        assertTrue(upload.field("business").contains("\"code\":\"洗车\""));
        assertTrue(upload.field("business").contains("\"name\":\"钣金\""));
        waitFor(info::isFinishing);
        assertEquals("上传数据成功！", ShadowToast.getTextOfLatestToast());
        // After a successful upload the info screen reopens the collection list.
        started(info, CollectionListActivity.class);
    }

    @Test
    public void missingGarageNameIsRefused() {
        login();
        // Started without an intent, this is a new record, so the address comes from the location
        // fix.
        final CollectionInfoActivity info = start(CollectionInfoActivity.class);
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_address)).getText().length() > 0);
        type(info, R.id.edt_legal_name, "赵六");
        type(info, R.id.edt_contact, "13900000016");
        info.findViewById(R.id.btn_commit).performClick();
        // Even with no garage name, the phone check is sent first. The missing name is reported
        // only after that check returns.
        request("POST", "member/acquisition/isValidMobile.jhtml");
        waitFor(() -> "维修厂名称不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        // server.last returns null here: no upload request was ever sent.
        assertNull(server.last("POST", "member/acquisition/upload.jhtml"));
        assertTrue(!info.isFinishing());

        // A seven-digit number makes the screen report a bad phone format instead.
        type(info, R.id.edt_contact, "1390000");
        info.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals("手机号格式不对，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editARecordWithANewPhoto() throws Exception {
        // The photo flow writes to storage, so that permission is granted before the list opens.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CollectionListActivity list = collectionList();
        server.clearLog();
        // Pulling the list down reloads it from page 1.
        pullDown((PullToRefreshListView) list.findViewById(R.id.collectionListView));
        assertEquals("1", request("POST", "member/acquisition/list.jhtml").field("pageNumber"));
        server.clearLog();
        // Typing into the search box sends a new list request filtered by name. The log is cleared
        // first so the check sees only that request.
        type(list, R.id.ac_garage_info_et_search, "顺达");
        assertEquals("顺达", request("POST", "member/acquisition/list.jhtml").field("name"));
        idle();
        tapRow(list, R.id.collectionListView, 0);
        final CollectionInfoActivity info = start(CollectionInfoActivity.class, started(list, CollectionInfoActivity.class));
        // Tapping the first row opens the info screen for that record, which is loaded by its
        // collection id.
        assertEquals("5", request("POST", "member/acquisition/acquisitionInfo.jhtml").field("collectionId"));
        waitFor(() -> ((TextView) info.findViewById(R.id.edt_garage_name)).getText().toString().equals("顺达汽修厂"));
        assertEquals("钱七", ((TextView) info.findViewById(R.id.seller_TV02)).getText().toString());
        assertEquals("保养", ((TextView) info.findViewById(R.id.tv_business)).getText().toString());
        assertEquals("奥迪所有车型", ((TextView) info.findViewById(R.id.tv_repair_brand)).getText().toString());
        // An existing record shows the edit button, and that button is what sends the update
        // below.
        assertEquals(View.VISIBLE, info.findViewById(R.id.edit_btn).getVisibility());

        // An indoor photo from the gallery is uploaded at once.
        tap((AdapterView<?>) info.findViewById(R.id.environment_gridview), 1);
        clickDialogItem(0);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real PNG is copied to a temp file so the screen has an image it can decode and upload.
        File png = File.createTempFile("indoor", ".png");
        Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The next image upload gets this canned response. Its url is what the later update must
        // carry as indoorImg_0.
        server.answerOnce("POST", "member/acquisition/uploadImage.jhtml", 200,
                "{\"success\":true,\"data\":[{\"fileName\":\"indoorImg_0\",\"url\":\"http://127.0.0.1/files/indoor_0.png\"}]}");
        // Handing back the picked file's URI starts the image upload at once, before any save.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        StandInServer.Request image = request("POST", "member/acquisition/uploadImage.jhtml");
        // The image is sent as a file part named after its slot, with the user id as a form field.
        assertTrue(image.files.containsKey("indoorImg_0"));
        assertEquals("1", image.field("userId"));
        idle();

        type(info, R.id.edt_contact, "13900000013");
        info.findViewById(R.id.edit_btn).performClick();
        StandInServer.Request upload = request("POST", "member/acquisition/upload.jhtml");
        assertEquals("13900000013", upload.field("mobile"));
        assertEquals("5", upload.field("acquisitionId"));
        assertEquals("12", upload.field("garageId"));
        // The update sends the URL returned by the image upload, along with the number of indoor
        // images.
        assertEquals("http://127.0.0.1/files/indoor_0.png", upload.field("indoorImg_0"));
        assertEquals("1", upload.field("indoorImgNum"));
        assertEquals("121.4745,31.2310", upload.field("mapCoordinates"));
        // Editing skips the phone check that a new record's save performs, so no validation
        // request was logged.
        assertNull(server.last("POST", "member/acquisition/isValidMobile.jhtml"));
        waitFor(info::isFinishing);
    }

    /** The user searches the collection list by name and pulls up: page 2 is asked for with that name. */
    @Test
    public void searchedCollectionListPagesWithTheName() {
        CollectionListActivity list = collectionList();
        server.clearLog();
        type(list, R.id.ac_garage_info_et_search, "顺达");
        assertEquals("顺达", request("POST", "member/acquisition/list.jhtml").field("name"));
        idle();
        server.clearLog();
        // pull() with a negative distance drags the list upward, which asks for the next page.
        pull(list.findViewById(R.id.collectionListView), -600);
        StandInServer.Request next = request("POST", "member/acquisition/list.jhtml");
        // Page 2 keeps the name filter from the search box.
        assertEquals("2", next.field("pageNumber"));
        assertEquals("顺达", next.field("name"));
    }

    /** The user opens an organisation, taps a sub-organisation and taps the list again while it loads. */
    @Test
    public void salesAssistantSubOrganisation() {
        login();
        final SaleAssistActivity seller = start(SaleAssistActivity.class);
        final ExpandableListView orgs = (ExpandableListView) seller.findViewById(R.id.addressbook_inside_ELV);
        waitFor(() -> orgs.getExpandableListAdapter() != null);
        server.clearLog();
        orgs.performItemClick(null, 0, 0);
        assertEquals("1", request("POST", "admins/org/list.jhtml").field("orgId"));
        final ListView subs = (ListView) seller.findViewById(R.id.addressboook_organization_orgLV);
        waitFor(() -> subs.getAdapter() != null);
        server.clearLog();
        // Taps sub-organisation 1, then sends another down/up on the list while its request is
        // still pending.
        tap(subs, 1);
        long t = SystemClock.uptimeMillis();
        subs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        subs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("2", request("POST", "admins/org/list.jhtml").field("orgId"));
        // The list ends up holding the two entries of the tapped sub-organisation.
        waitFor(() -> subs.getAdapter().getCount() == 2);
        assertTrue(allText(seller).contains("合作伙伴"));
    }

    /** Going back from a sub-organisation or a department before its list arrives leaves the book working. */
    @Test
    public void salesAssistantListLeftBeforeItArrives() {
        login();
        final SaleAssistActivity seller = start(SaleAssistActivity.class);
        // Position 0 opens an organisation and position 1 opens a department. Each is left before
        // its list arrives.
        for (int position = 0; position < 2; position++) {
            final ExpandableListView orgs = (ExpandableListView) seller.findViewById(R.id.addressbook_inside_ELV);
            waitFor(() -> orgs.getExpandableListAdapter() != null);
            server.clearLog();
            orgs.performItemClick(null, position, 0);
            // The click adds its fragment through a pending transaction. Running the transaction
            // first puts that fragment on the back stack, so the pop below removes it.
            seller.getFragmentManager().executePendingTransactions();
            seller.getFragmentManager().popBackStackImmediate();
            // Two requests are logged after the click before the loop goes on. idle() then lets
            // their responses arrive while the fragment is already gone.
            waitFor(() -> server.requests().size() == 2);
            idle();
        }
        // After both rounds the book still shows the organisation tree.
        assertTrue(allText(seller).contains("合作伙伴"));
    }

    @Test
    public void salesAssistantFromMyDepartmentOrASearch() {
        login();
        final SaleAssistActivity seller = start(SaleAssistActivity.class);
        final ExpandableListView orgs = (ExpandableListView) seller.findViewById(R.id.addressbook_inside_ELV);
        waitFor(() -> orgs.getExpandableListAdapter() != null);
        server.clearLog();
        // Group position 1 is the user's own department, loaded by org id 5.
        orgs.performItemClick(null, 1, 0);
        assertEquals("5", request("POST", "admins/org/list.jhtml").field("orgId"));
        final ListView admins = (ListView) seller.findViewById(R.id.addressboook_department_adminLV);
        waitFor(() -> admins.getAdapter() != null);
        assertTrue(allText(seller).contains("销售部"));
        // The back button leaves the department list, and the search button is then used from the
        // tree.
        seller.findViewById(R.id.backBtn).performClick();
        idle();

        seller.findViewById(R.id.search_btn).performClick();
        idle();
        type(seller, R.id.searchEdit, "孙");
        // The search request is a GET with the typed name and the logged-in user id.
        StandInServer.Request sent = request("GET", "admins/list.jhtml");
        assertEquals("孙", sent.field("name"));
        assertEquals("1", sent.field("userId"));
        final ListView found = (ListView) seller.findViewById(R.id.addressbook_search_lv);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertTrue(allText(seller).contains("孙八"));
        tap(found, 0);
        assertEquals(114, shadowOf(seller).getResultCode());
        assertEquals("孙八", shadowOf(seller).getResultIntent().getStringExtra("sellerName"));
        // The search result carries the same result code as a pick from the tree, plus the
        // person's name and id in the result intent.
        assertEquals(8L, shadowOf(seller).getResultIntent().getLongExtra("saleAssistId", 0));
    }

    @Test
    public void partsShopsByAreaOnTheMapAndTheirDetail() {
        login();
        final AccesoriesListActivity shops = start(AccesoriesListActivity.class);
        // The first page is requested with an empty keyword and no area.
        assertEquals("pageNo=1&keyword=", request("GET", "owner/serviceShop/listShopContract.jhtml").query);
        waitFor(() -> allText(shops).contains("顺达汽配"));
        assertTrue(allText(shops).contains("（大众配件）"));

        shops.findViewById(R.id.rl_accessories_area).performClick();
        // Opening the area picker loads the cities under the current city code.
        assertEquals("7", request("POST", "common/area/listWithAll.jhtml").field("cityCode"));
        final ListView cities = (ListView) shops.findViewById(R.id.lv_accessories_city);
        waitFor(() -> cities.getVisibility() == View.VISIBLE && cities.getAdapter().getCount() == 2);
        server.clearLog();
        // Tapping city 1 loads its counties by that city's code.
        tap(cities, 1);
        assertEquals("310106", request("POST", "common/area/listWithAll.jhtml").field("cityCode"));
        final ListView counties = (ListView) shops.findViewById(R.id.lv_accessories_county);
        waitFor(() -> counties.getVisibility() == View.VISIBLE);
        tap(counties, 1);
        // Tapping county 1 reloads the shop list filtered by areaCode.
        assertEquals("pageNo=1&keyword=&areaCode=310106", request("GET", "owner/serviceShop/listShopContract.jhtml").query);
        idle();
        // Choosing an area closes the city list again.
        assertEquals(View.GONE, cities.getVisibility());

        tapRow(shops, R.id.lv_accessories, 0);
        Intent toDetail = started(shops, AccessoriesDetailActivity.class);
        // A shop row opens its detail screen by its garage id, passed as an int extra.
        assertEquals(12, toDetail.getIntExtra("garage_id", 0));

        shops.findViewById(R.id.rl_map).performClick();
        final AccessoriesMapActivity map = start(AccessoriesMapActivity.class, started(shops, AccessoriesMapActivity.class));
        // The map screen requests the same shop list again and places a marker for each shop.
        request("GET", "owner/serviceShop/listShopContract.jhtml");
        final MapView mapView = (MapView) map.findViewById(R.id.mapView);
        // The marker appears only after that response arrives. shopMarker returns null until then,
        // so waitFor keeps polling.
        waitFor(() -> shopMarker(mapView) != null);
        mapView.getMap().performMarkerClick(shopMarker(mapView));
        // Clicking a marker adds an EditText bubble to the map view. The loop keeps the last
        // EditText child it finds.
        EditText bubble = null;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof EditText) {
                bubble = (EditText) mapView.getChildAt(i);
            }
        }
        assertEquals("顺达汽配", bubble.getText().toString());
        bubble.performClick();
        Intent fromMap = started(map, AccessoriesDetailActivity.class);
        assertEquals(12, fromMap.getIntExtra("garage_id", 0));

        // The detail screen is started from the intent the list row produced, and it loads garage
        // 12.
        final AccessoriesDetailActivity detail = start(AccessoriesDetailActivity.class, toDetail);
        request("GET", "garages/12.jhtml");
        waitFor(() -> allText(detail).contains("顺达汽修厂"));
        assertTrue(allText(detail).contains("李四   13900000012"));
        detail.findViewById(R.id.rl_garge_detail).performClick();
        Intent card = started(detail, GarageInfoActivity.class);
        assertEquals(12L, card.getLongExtra("garageId", 0));
        // The detail screen opens the garage card in read-only mode, marked by the "from" extra.
        assertEquals("query", card.getStringExtra("from"));
    }

    private static Marker shopMarker(MapView mapView) {
        for (Overlay overlay : mapView.getMap().getOverlays()) {
            // Matches the shop's marker by exact latitude. The double read from the response and
            // this literal parse to the same value, so == is enough here.
            if (overlay instanceof Marker && ((Marker) overlay).getPosition().latitude == 31.2310) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    @Test
    public void suppliersFilteredAndTheirDetail() {
        login();
        final SupplierListActivity suppliers = start(SupplierListActivity.class);
        assertEquals("1", request("POST", "admin/suppliers/page.jhtml").field("userId"));
        waitFor(() -> allText(suppliers).contains("华通汽配"));
        // Each row shows the supplier's order count and sales total as one text line.
        assertTrue(allText(suppliers).contains("订单数：12    销售额：￥3400.5"));

        suppliers.findViewById(R.id.filter_btn).performClick();
        Intent toFilter = started(suppliers, SupplierFilterActivity.class);
        SupplierFilterActivity filter = start(SupplierFilterActivity.class, toFilter);
        type(filter, R.id.filter_numfrom_et, "5");
        type(filter, R.id.filter_moneyto_et, "10000");
        server.clearLog();
        filter.findViewById(R.id.filter_ok).performClick();
        answer(suppliers, toFilter, filter);
        // The filter's OK sends a new page request with the typed limits.
        StandInServer.Request filtered = request("POST", "admin/suppliers/page.jhtml");
        assertEquals("5", filtered.field("minOrderNum"));
        assertEquals("10000", filtered.field("maxOrderAmount"));
        // Fields left empty are not sent, so the field lookup returns null here.
        assertNull(filtered.field("maxOrderNum"));

        tapRow(suppliers, R.id.supplier_pull_view, 0);
        Intent toDetails = started(suppliers, SupplierDetailsActivity.class);
        // The row hands the supplier id to the detail screen as a long extra.
        assertEquals(31L, toDetails.getLongExtra("id", 0));
        final SupplierDetailsActivity details = start(SupplierDetailsActivity.class, toDetails);
        request("GET", "admin/suppliers/31.jhtml");
        waitFor(() -> allText(details).contains("华通汽配"));
        assertEquals("王五 13900000031", ((TextView) details.findViewById(R.id.supplier_details_legalName_TV)).getText().toString());
        assertTrue(allText(details).contains("已启用"));
        assertTrue(allText(details).contains("钱七 13800000007"));
        assertTrue(allText(details).contains("共1条备注"));
        assertTrue(allText(details).contains("订单数：12，￥3400.5"));

        details.findViewById(R.id.supplier_details_jingying_LL).performClick();
        final SupplierManageActivity manage = start(SupplierManageActivity.class, started(details, SupplierManageActivity.class));
        assertEquals("supplierId=31", request("GET", "admin/suppliers/businessRange.jhtml").query);
        // The business-range screen loads by supplier id, with its fee, product count and scope.
        waitFor(() -> allText(manage).contains("应缴：5000.0"));
        assertTrue(allText(manage).contains("商品(25)"));
        assertTrue(allText(manage).contains("大众、奥迪原厂配件"));

        details.findViewById(R.id.supplier_details_beizhu_LL).performClick();
        Intent comments = started(details, SupplierCommentActivity.class);
        // The comment list travels in the intent as a serializable array, so the screen needs no
        // request of its own.
        Object[] list = (Object[]) comments.getSerializableExtra("commentList");
        assertEquals("账期30天", ((SupplierDetailsVO.DataBean.CommentListBean) list[0]).getContent());

        details.findViewById(R.id.btn_add_commont).performClick();
        Intent toAdd = started(details, AddCommentActivity.class);
        assertEquals(31L, toAdd.getLongExtra("supplierId", 0));
        server.clearLog();
        // Clearing the log first means the detail fetch found below is the reload caused by
        // returning RESULT_OK from the add-comment screen.
        shadowOf(details).receiveResult(toAdd, Activity.RESULT_OK, null);
        request("GET", "admin/suppliers/31.jhtml");
    }

    /** A count too large for an int is refused with a toast, and the filter stays open. */
    @Test
    public void supplierFilterRefusesAnOversizedNumber() {
        login();
        SupplierFilterActivity filter = start(SupplierFilterActivity.class);
        // The number is larger than Integer.MAX_VALUE (2147483647), so it cannot be parsed as an
        // int.
        type(filter, R.id.filter_numto_et, "99999999999");
        filter.findViewById(R.id.filter_ok).performClick();
        idle();
        assertEquals("请输入有效的整数", ShadowToast.getTextOfLatestToast());
        assertTrue(!filter.isFinishing());
        // No result is set, so the supplier list would not reload.
        assertNull(shadowOf(filter).getResultIntent());
    }

    @Test
    public void supplierCallDisableAndMemberAccounts() {
        grant(Manifest.permission.CALL_PHONE);
        login();
        final SupplierListActivity suppliers = start(SupplierListActivity.class);
        waitFor(() -> allText(suppliers).contains("华通汽配"));
        // The detail screen is started directly, with the supplier id and a list position as
        // extras, while the list stays open behind it.
        final SupplierDetailsActivity details = start(SupplierDetailsActivity.class,
                new Intent(app(), SupplierDetailsActivity.class).putExtra("id", 31L).putExtra("position", 1));
        waitFor(() -> allText(details).contains("华通汽配"));

        details.findViewById(R.id.supplier_details_callPhone_IV1).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call icon starts ACTION_CALL to the supplier's phone. CALL_PHONE was granted before
        // the screen started.
        assertEquals("tel:13900000031", call.getDataString());
        // SEND_SMS is asked for, and the SMS screen opens once it is granted
        details.findViewById(R.id.supplier_details_callMsg_IV1).performClick();
        // The SMS icon asks for SEND_SMS. The SMS screen opens only after allow() grants it.
        allow(details, Manifest.permission.SEND_SMS);
        Intent sms = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000031", sms.getDataString());

        details.findViewById(R.id.supplier_details_status_alt).performClick();
        // The status toggle sends flag=0 for this enabled supplier, and the screen then shows it
        // as disabled.
        assertEquals("adminId=1&supplierId=31&flag=0", request("GET", "admin/suppliers/enableSupplier.jhtml").query);
        waitFor(() -> allText(details).contains("已禁用"));
        assertEquals("已禁用该供应商", ShadowToast.getTextOfLatestToast());
        ListView rows = ((PullToRefreshListView) suppliers.findViewById(R.id.supplier_pull_view)).getRefreshableView();
        // The list's first data row is built fresh from its adapter. A disabled supplier's name is
        // drawn in red.
        TextView name = (TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.item_my_garage_name);
        assertEquals(suppliers.getResources().getColor(R.color.red), name.getCurrentTextColor());

        ListView members = (ListView) details.findViewById(R.id.supplier_details_commonList_LV);
        // Member row 1 is a sub-account with a reset-password button. Confirming the dialog sends
        // the reset.
        View sub = members.getAdapter().getView(1, null, members);
        assertEquals("子账号", ((TextView) sub.findViewById(R.id.tv_garage_member_name_text)).getText().toString());
        sub.findViewById(R.id.ib_reset_password).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.Request reset = request("POST", "admin/suppliers/users/resetPassword.jhtml");
        // The reset names the member's account id and the logged-in user.
        assertEquals("42", reset.field("supplierUserId"));
        assertEquals("1", reset.field("userId"));
        waitFor(() -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));

        View master = members.getAdapter().getView(0, null, members);
        assertEquals("即时聊天", ((TextView) master.findViewById(R.id.chat_tv)).getText().toString());
        master.findViewById(R.id.ib_unlock).performClick();
        // The master account's chat button first fetches the supplier's IM user. The chat screen
        // opens only after that response arrives, hence the wait below.
        assertEquals("fromUserType=Admin", request("GET", "horn/im/user/Supplier/supplier_41.jhtml").query);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chat = started(details, MyChatActivity.class);
        assertEquals("im_supplier_41", chat.getStringExtra("identify"));
    }
}
