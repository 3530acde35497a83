/*
 * Checks the home tab of the main screen after log-in, entering it through the splash screen in
 * the first test and directly in the second. The first test finds each expected label in its grid
 * by rendering every adapter item. It clicks that item and compares the next started activity with
 * the expected class, then pins the three grids at 10, 7 and 3 items. The second test lays the
 * grids out on a narrow screen with native graphics and checks that every rendered tile's label
 * fits on one line and that the tile ends inside its grid.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import net.velrotia.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** After log-in, Main's home tab shows the three grids and each tile opens its screen. */
public class HomeTest extends AppTestCase {

    /**
     * Each row holds a grid view id, the exact label text and the activity class that tile must
     * start. Tiles are found by label, so row order inside a grid does not matter. The rows split
     * 10, 7 and 3 over the three grids, matching the counts asserted at the end of the first test.
     */
    private static final Object[][] TILES = {
            {R.id.fragment_mian_orderGV, "销售订单", OrderActivity.class},
            {R.id.fragment_mian_orderGV, "批采单", BatchListActivity.class},
            {R.id.fragment_mian_orderGV, "询货单", InquiryListActivity.class},
            {R.id.fragment_mian_orderGV, "快递配送", DistributionActivity.class},
            {R.id.fragment_mian_orderGV, "运费支付单", FreightPayListActivity.class},
            {R.id.fragment_mian_orderGV, "报修单", BaoxiuOrderListActivity.class},
            {R.id.fragment_mian_orderGV, "发货统计", DeliverCountActivity.class},
            {R.id.fragment_mian_orderGV, "第三方运输单", OtherTransportOrderListActivity.class},
            {R.id.fragment_mian_orderGV, "订单统计", OrderCountActivity.class},
            {R.id.fragment_mian_orderGV, "第三方返货单", BacktrackOrderListActivity.class},
            {R.id.fragment_mian_clientGV, "查询汽修站", GarageActivity.class},
            {R.id.fragment_mian_clientGV, "我的汽修站", MyGarageActivity.class},
            {R.id.fragment_mian_clientGV, "公海汽修站", ClaimListActivity.class},
            {R.id.fragment_mian_clientGV, "信息采集", CollectionListActivity.class},
            {R.id.fragment_mian_clientGV, "配件专营店", AccesoriesListActivity.class},
            {R.id.fragment_mian_clientGV, "我的供应商", SupplierListActivity.class},
            {R.id.fragment_mian_clientGV, "汽修站黑名单", BlackListActivity.class},
            {R.id.fragment_mian_adminGV, "外勤签到", SignActivity.class},
            {R.id.fragment_mian_adminGV, "收款", PaymentActivity.class},
            {R.id.fragment_mian_adminGV, "App二维码", CodeMenuActivity.class},
    };

    @Test
    public void everyTileOfTheHomeGridsOpensItsScreen() {
        Application app = (Application) app();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        login();
        SplashActivity splash = start(SplashActivity.class);
        // Advances the main looper clock by 1600 ms so messages the splash posted with a delay up
        // to that time run. The nextStarted(splash) call below needs the splash to have started
        // its next screen by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        request("GET", "app/version/getLastedByPackName.jhtml");
        // Main is started with the exact intent the splash fired, so it sees whatever extras the
        // splash put on it.
        MainActivity main = start(MainActivity.class, nextStarted(splash));
        assertEquals("首页", ((android.widget.TextView) main.findViewById(R.id.main_title)).getText().toString());
        for (Object[] tile : TILES) {
            GridView grid = (GridView) main.findViewById((Integer) tile[0]);
            // A value of -1 marks the label as not found. The loop does not break, so if a label
            // appeared twice the last matching position would be used.
            int position = -1;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (allTextOf(grid, i).equals(tile[1])) {
                    position = i;
                }
            }
            // On failure the message names the missing label, for example "tile " followed by it.
            assertEquals("tile " + tile[1], true, position >= 0);
            // A fresh item view is passed in, with the position serving as both position and id,
            // so the grid's item click listener sees the same arguments a real tap gives it.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            // nextStarted takes the next intent Main started, so each tile is checked against the
            // intent its own click produced.
            Intent started = nextStarted(main);
            assertEquals((String) tile[1], ((Class<?>) tile[2]).getName(), started.getComponent().getClassName());
        }
        // These counts make sure the grids hold no tiles beyond those listed in TILES.
        assertEquals(10, ((GridView) main.findViewById(R.id.fragment_mian_orderGV)).getAdapter().getCount());
        assertEquals(7, ((GridView) main.findViewById(R.id.fragment_mian_clientGV)).getAdapter().getCount());
        assertEquals(3, ((GridView) main.findViewById(R.id.fragment_mian_adminGV)).getAdapter().getCount());
    }

    /** On a 360dp-wide screen every tile shows whole, its label on one line. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyTileShowsWholeOnANarrowScreen() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        login();
        MainActivity main = start(MainActivity.class);
        for (int id : new int[]{R.id.fragment_mian_orderGV, R.id.fragment_mian_clientGV, R.id.fragment_mian_adminGV}) {
            GridView grid = (GridView) main.findViewById(id);
            // A GridView creates child views only for items it lays out. Equal counts therefore
            // mean every tile got a view within the 2000dp-high window.
            assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                TextView label = (TextView) tile.findViewById(R.id.tv_menu_name);
                String text = label.getText().toString();
                assertEquals(text, 1, label.getLineCount());
                // measureText gives the width of the unwrapped label in pixels. If it is no more
                // than the view's width, the text is not cut off.
                assertEquals(text, true, label.getPaint().measureText(text) <= label.getWidth());
                // getBottom is measured in the grid's own coordinates, so a value at most the
                // grid's height means the tile is not clipped at the bottom.
                assertEquals(text, true, tile.getBottom() <= grid.getHeight());
            }
        }
    }

    /**
     * Renders the item with no convertView and reads its tv_menu_name label. Each call therefore
     * builds a new view rather than reusing one of the grid's children.
     */
    private static String allTextOf(GridView grid, int position) {
        return ((android.widget.TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_menu_name)).getText().toString();
    }
}
