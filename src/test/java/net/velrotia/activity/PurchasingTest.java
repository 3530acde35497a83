package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Bulk purchase orders and inquiries with their quotations. */
@Config(qualifiers = "h2000dp")
public class PurchasingTest extends AppTestCase {

    /**
     * Calls ListView.performItemClick directly, with no view and no idle(). The position is
     * shifted past header views, and the row index serves as the item id: row 0 under one header
     * is position 1 with id 0.
     */
    private static void clickRow(ListView list, int row) {
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
    }

    /**
     * Returns the plain ListView inside a PullToRefreshListView, which is what row clicks and
     * dataRows work on.
     */
    private static ListView pullList(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static void assertShows(String shown, String... texts) {
        // Each missing text fails with both that text and the whole screen text in the message.
        for (String text : texts) {
            assertTrue("missing " + text + " in " + shown, shown.contains(text));
        }
    }

    private void waitForText(final android.app.Activity activity, final String text) {
        // Polls the screen text for content that arrives after an asynchronous reply.
        waitFor(() -> allText(activity).contains(text));
    }

    private void waitForField(final String method, final String path, final String name, final String value) {
        // Polls the newest request to the path until its named field equals value. A null request
        // means none has been sent yet, so the check keeps waiting instead of throwing.
        waitFor(() -> {
            StandInServer.Request r = server.last(method, path);
            return r != null && value.equals(r.field(name));
        });
    }

    /** Job 1: list → detail (garage, linked order) → product list. */
    @Test
    public void bulkOrderListOpensDetailAndProducts() {
        // Logs in inside the test, since this class has no @Before.
        login();
        BatchListActivity list = start(BatchListActivity.class);
        // The first page request asks for the user's own bulk orders, page 1.
        StandInServer.Request page = request("POST", "admin/orders/bulkOrder/page.jhtml");
        assertEquals("1", page.field("pageNumber"));
        assertEquals("true", page.field("isQueryMine"));
        assertEquals("1", page.field("userId"));
        waitForText(list, "顺达汽修");
        assertShows(allText(list), "我的批采单", "待报价", "法人姓名：王五(朝阳区)", "驻点销售：李四", "机油批采，", "2种5件");

        // Row 0 opens the detail, which loads bulkOrderId 31.
        clickRow(pullList(list, R.id.pull_batch_list), 0);
        Intent toDetail = nextStarted(list);
        assertEquals(BatchDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
        BatchDetailsActivity detail = start(BatchDetailsActivity.class, toDetail);
        assertEquals("31", request("GET", "admin/orders/bulkOrder/info.jhtml").field("bulkOrderId"));
        waitForText(detail, "PC20240101001");
        assertShows(allText(detail), "已报价", "顺达汽修", "王五 13900000000", "北京市朝阳区建国路1号", "有缺货",
                "普通备注", "李四", "尽快报价", "机油批采", "380.0", "2种5件", "关联订单");

        // The garage row opens the garage screen with garageId 12. The linked-order row opens
        // OrderDetailsActivity with saleOrderId 88. Both ids are long extras, and only the intents
        // are checked; neither screen is started.
        detail.findViewById(R.id.batch_details_garageName_LL).performClick();
        Intent toGarage = nextStarted(detail);
        assertEquals(GarageInfoActivity.class.getName(), toGarage.getComponent().getClassName());
        assertEquals(12L, toGarage.getLongExtra("garageId", 0));
        detail.findViewById(R.id.batch_details_connect_LL).performClick();
        Intent toOrder = nextStarted(detail);
        assertEquals(OrderDetailsActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals(88L, toOrder.getLongExtra("saleOrderId", 0));

        detail.findViewById(R.id.batch_details_list_LL).performClick();
        Intent toBill = nextStarted(detail);
        assertEquals(BatchMerchBillActivity.class.getName(), toBill.getComponent().getClassName());
        // No request is checked for the product bill; its lines are asserted from the rendered
        // text only.
        BatchMerchBillActivity bill = start(BatchMerchBillActivity.class, toBill);
        assertShows(allText(bill), "批采商品清单", "月底前到货", "5", "(最低合计采购量4)", "¥420.0", "¥380.0",
                "全合成机油", "SN-001", "¥100.0", "意向采购价：暂无", "¥:90.0",
                "机油滤清器", "意向采购价：¥:55.0", "缺货");
    }

    /** After paging, 全部 starts again from page 1 and shows only its own rows. */
    @Test
    public void switchingToAllAfterPagingStartsAgainFromPageOne() {
        login();
        final BatchListActivity list = start(BatchListActivity.class);
        waitForText(list, "顺达汽修");
        // After clearing the log, a pull up asks for page 2, and the list grows to 2 data rows.
        server.clearLog();
        pull(list.findViewById(R.id.pull_batch_list), -600);
        assertEquals("2", request("POST", "admin/orders/bulkOrder/page.jhtml").field("pageNumber"));
        final ListView rows = pullList(list, R.id.pull_batch_list);
        waitFor(() -> dataRows(rows) == 2);
        // After tv_qb, the request restarts at page 1 and the list drops back to 1 row, so the
        // paged rows are replaced rather than kept.
        server.clearLog();
        list.findViewById(R.id.tv_qb).performClick();
        assertEquals("1", request("POST", "admin/orders/bulkOrder/page.jhtml").field("pageNumber"));
        waitFor(() -> dataRows(rows) == 1);
    }

    /** 重置 on the order and bulk-order filters drops the chosen status and site too. */
    @Test
    public void filterResetDropsTheChosenStatusAndSite() {
        login();
        // The filters are started on their own, with no parent list; only their result code and
        // intent are checked.
        OrderFilterActivity orderFilter = start(OrderFilterActivity.class);
        chooseThenReset(orderFilter, new Intent().putExtra("siteName", "宁波物流点").putExtra("siteId", 32L));
        // After reset the result has no status. cityId is read with a default of -1, so 0 means a
        // zero value was put back, not that the key was left out.
        assertNull(shadowOf(orderFilter).getResultIntent().getStringExtra("status"));
        assertEquals(0L, shadowOf(orderFilter).getResultIntent().getLongExtra("cityId", -1));

        BatchFilterActivity batchFilter = start(BatchFilterActivity.class);
        chooseThenReset(batchFilter, new Intent().putExtra("siteName", "朝阳区").putExtra("treePath", ",1,110100,110105,"));
        assertNull(shadowOf(batchFilter).getResultIntent().getStringExtra("status"));
        // For the bulk filter, reset drops the district's treePath as well as the status.
        assertNull(shadowOf(batchFilter).getResultIntent().getStringExtra("treePath"));
    }

    /** Takes a status and the given site from the filter's pickers, then taps 重置 and 确定. */
    private void chooseThenReset(Activity filter, Intent site) {
        // The pickers are never started. Their results are fed straight back under the codes the
        // real pickers use, 103 for status and 105 for site, with status extras named status and
        // statuTex.
        filter.findViewById(R.id.filter_statue_ll).performClick();
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent, 103,
                new Intent().putExtra("status", "submitted").putExtra("statuTex", "待报价"));
        filter.findViewById(R.id.filter_site_ll).performClick();
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent, 105, site);
        // Reset followed by the ok button must still finish with 533, the code the list receives
        // from a filter.
        filter.findViewById(R.id.filter_reset).performClick();
        filter.findViewById(R.id.filter_ok).performClick();
        assertEquals(533, shadowOf(filter).getResultCode());
    }

    /** Job 1: 全部/我的, then status and district from the filter go into the next page request. */
    @Test
    public void bulkOrderFilterIsSentWithTheNextRequest() {
        login();
        BatchListActivity list = start(BatchListActivity.class);
        request("POST", "admin/orders/bulkOrder/page.jhtml");
        // tv_qb switches to all bulk orders: the next request sends isQueryMine false, and the
        // title changes.
        list.findViewById(R.id.tv_qb).performClick();
        waitForField("POST", "admin/orders/bulkOrder/page.jhtml", "isQueryMine", "false");
        assertEquals("全部批采单", ((TextView) list.findViewById(R.id.titleText)).getText().toString());

        list.findViewById(R.id.filter_btn).performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(list).getNextStartedActivityForResult();
        // The filter is started with request code 500.
        assertEquals(500, toFilter.requestCode);
        BatchFilterActivity filter = start(BatchFilterActivity.class, toFilter.intent);

        filter.findViewById(R.id.filter_statue_ll).performClick();
        ShadowActivity.IntentForResult toStatus = shadowOf(filter).getNextStartedActivityForResult();
        BatchFilterStatusActivity statusPicker = start(BatchFilterStatusActivity.class, toStatus.intent);
        ((ListView) statusPicker.findViewById(R.id.filter_statue_lv)).performItemClick(null, 1, 1);
        // Position 1 in the status picker, with no header offset, is 待报价. Choosing it sets result
        // 103, which is handed to the filter together with the picker's intent.
        assertEquals(103, shadowOf(statusPicker).getResultCode());
        shadowOf(filter).receiveResult(toStatus.intent, 103, shadowOf(statusPicker).getResultIntent());
        assertEquals("待报价", ((TextView) filter.findViewById(R.id.filter_statue_tv)).getText().toString());

        filter.findViewById(R.id.filter_site_ll).performClick();
        ShadowActivity.IntentForResult toSite = shadowOf(filter).getNextStartedActivityForResult();
        final BatchFilterSiteActivity site = start(BatchFilterSiteActivity.class, toSite.intent);
        // The site picker first lists areas under cityCode 7.
        assertEquals("7", request("GET", "common/area/list.jhtml").field("cityCode"));
        waitForText(site, "北京物流点");
        assertShows(allText(site), "批采物流点", "天津物流点");
        // The district reply is queued before tapping a site row, because the tap itself sends the
        // request with that site's cityCode, 110100 here.
        server.answerOnce("GET", "common/area/list.jhtml", 200,
                "{\"success\":true,\"data\":{\"areaList\":[{\"id\":110105,\"name\":\"朝阳区\",\"treePath\":\",1,110100,110105,\"}]}}");
        ((ListView) site.findViewById(R.id.batch_filter_site_lv)).getChildAt(0).findViewById(R.id.item_site_ll).performClick();
        waitForField("GET", "common/area/list.jhtml", "cityCode", "110100");
        final ListView districts = (ListView) site.findViewById(R.id.batch_filter_qu_lv);
        waitFor(() -> districts.getChildCount() == 1);
        assertEquals("朝阳区", ((TextView) districts.getChildAt(0).findViewById(R.id.item_site_textView)).getText().toString());
        // Checking the only district and confirming with batch_filter_qu_ok sets 105 and finishes
        // the picker; the filter then shows the district name.
        districts.getChildAt(0).findViewById(R.id.item_site_checkBox).performClick();
        site.findViewById(R.id.batch_filter_qu_ok).performClick();
        assertEquals(105, shadowOf(site).getResultCode());
        assertTrue(site.isFinishing());
        shadowOf(filter).receiveResult(toSite.intent, 105, shadowOf(site).getResultIntent());
        assertEquals("朝阳区", ((TextView) filter.findViewById(R.id.filter_site_tv)).getText().toString());

        // The list receives 533 and sends a new page request with the status and the district's
        // treePath. It keeps isQueryMine false from the earlier toggle and sends no startDate,
        // since none was picked.
        filter.findViewById(R.id.filter_ok).performClick();
        assertEquals(533, shadowOf(filter).getResultCode());
        shadowOf(list).receiveResult(toFilter.intent, 533, shadowOf(filter).getResultIntent());
        waitForField("POST", "admin/orders/bulkOrder/page.jhtml", "status", "submitted");
        StandInServer.Request filtered = server.last("POST", "admin/orders/bulkOrder/page.jhtml");
        assertEquals(",1,110100,110105,", filtered.field("treePath"));
        assertEquals("false", filtered.field("isQueryMine"));
        assertEquals(null, filtered.field("startDate"));
    }

    /** Job 2: list → inquiry → quoting shops → a quotation; its products; the bids for one item. */
    @Test
    public void inquiryOpensShopsQuotationProductsAndBids() {
        login();
        InquiryListActivity list = start(InquiryListActivity.class);
        // The inquiry list also starts with the user's own items.
        assertEquals("true", request("POST", "admin/orders/enquiryOrder/page.jhtml").field("isQueryMine"));
        waitForText(list, "顺达汽修");
        assertShows(allText(list), "我的询货单", "询货中", "法人姓名：王五(朝阳区)", "2项3件|通知5家  已报价1单", "配件询价 大众 帕萨特 2018款");

        // Row 0 opens the inquiry detail, which loads enquiryOrderId 51.
        clickRow(pullList(list, R.id.pull_inquiry_list), 0);
        Intent toDetail = nextStarted(list);
        assertEquals(InquiryDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
        InquiryDetailsActivity detail = start(InquiryDetailsActivity.class, toDetail);
        assertEquals("51", request("GET", "admin/orders/enquiryOrder/info.jhtml").field("enquiryOrderId"));
        waitForText(detail, "配件1:前刹车片");
        assertShows(allText(detail), "询货单详情", "顺达汽修", "配件询价 大众 帕萨特 2018款", "通知5家  已报价1单", "2项3件",
                "2家报价", "配件2:空气滤芯", "需求数量：2", "报价中");

        // The shops screen gets the inquiry id as a String extra, unlike the long ids used
        // elsewhere, and loads its grouped quotations from a path holding 51.
        detail.findViewById(R.id.inquiry_details_shop_LL).performClick();
        Intent toShops = nextStarted(detail);
        assertEquals("51", toShops.getStringExtra("inquiryId"));
        InquiryShopListActivity shops = start(InquiryShopListActivity.class, toShops);
        request("GET", "admin/orders/enquiryOrder/quotations/groupList/enquiry/51.jhtml");
        waitForText(shops, "恒通配件");
        assertShows(allText(shops), "推送供应商", "已报价1单", "安达汽配", "未报价", "BJ20240102001", "共2项3件", "265.50");
        ExpandableListView shopList = (ExpandableListView) shops.findViewById(R.id.inquiryDetailPartListView);
        // A click on child view 1 at flat position 1 opens quotation 701, which is again passed as
        // a String.
        shopList.performItemClick(shopList.getChildAt(1), 1, 0);
        Intent toQuotation = nextStarted(shops);
        assertEquals("701", toQuotation.getStringExtra("quotationId"));
        InquiryQuotationDetailActivity quotation = start(InquiryQuotationDetailActivity.class, toQuotation);
        request("GET", "admin/orders/enquiryOrder/quotation/701.jhtml");
        waitForText(quotation, "BJ20240102001");
        assertShows(allText(quotation), "报价单详情", "大众 帕萨特 2018款", "前刹车片", "3C0698151", "185.50", "原厂件", "x1",
                "三包：一年", "产地：德国", "265.50", "暂无");

        // The product bill shows 无 for the second part's quality, brand and OEM fields.
        detail.findViewById(R.id.inquiry_details_list_LL).performClick();
        Intent toBill = nextStarted(detail);
        assertEquals(InquiryMerchBillActivity.class.getName(), toBill.getComponent().getClassName());
        InquiryMerchBillActivity bill = start(InquiryMerchBillActivity.class, toBill);
        assertShows(allText(bill), "询货商品清单", "配件1", ":前刹车片", "2家报价", "需求数量：1", "品质要求：原厂件", "品牌：博世",
                "OEM号：3C0698151", "配件2", ":空气滤芯", "报价中", "品质要求：无", "品牌：无", "OEM号：无");

        // Row 0 of the part list opens the bids for enquiryItemId 601. That id is passed as a long
        // extra and sent as a GET field.
        clickRow((ListView) detail.findViewById(R.id.inquiry_details_part_LV), 0);
        Intent toBids = nextStarted(detail);
        assertEquals(InquiryPartDetailsActivity.class.getName(), toBids.getComponent().getClassName());
        assertEquals(601L, toBids.getLongExtra("enquiryItemId", 0));
        InquiryPartDetailsActivity bids = start(InquiryPartDetailsActivity.class, toBids);
        assertEquals("601", request("GET", "admin/orders/enquiryOrder/bid/list.jhtml").field("enquiryItemId"));
        waitForText(bids, "博世刹车片");
        assertShows(allText(bids), "询货配件详情", "配件询价", "前刹车片", "询货中", "需求数量：1", "品质要求：原厂件", "品牌：博世",
                "OEM号：3C0698151", "BS-0986", "¥185.5", "平台刹车片", "¥160.0", "无");
    }

    /** Job 2: status and logistics site from the inquiry filter go into the next page request. */
    @Test
    public void inquiryFilterIsSentWithTheNextRequest() {
        login();
        InquiryListActivity list = start(InquiryListActivity.class);
        request("POST", "admin/orders/enquiryOrder/page.jhtml");
        list.findViewById(R.id.filter_btn).performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(list).getNextStartedActivityForResult();
        // The filter is started from its queued for-result intent, then its pickers are driven in
        // turn.
        assertEquals(InquiryFilterActivity.class.getName(), toFilter.intent.getComponent().getClassName());
        InquiryFilterActivity filter = start(InquiryFilterActivity.class, toFilter.intent);

        filter.findViewById(R.id.filter_statue_ll).performClick();
        ShadowActivity.IntentForResult toStatus = shadowOf(filter).getNextStartedActivityForResult();
        InquiryFilterStatusActivity statusPicker = start(InquiryFilterStatusActivity.class, toStatus.intent);
        assertShows(allText(statusPicker), "询货单状态", "询货中", "已结束");
        ((ListView) statusPicker.findViewById(R.id.filter_statue_lv)).performItemClick(null, 1, 1);
        // Position 1 of the inquiry status picker is 已结束, later sent as closed. Here the picker's
        // own result code is passed on rather than a fixed one.
        shadowOf(filter).receiveResult(toStatus.intent, shadowOf(statusPicker).getResultCode(), shadowOf(statusPicker).getResultIntent());
        assertEquals("已结束", ((TextView) filter.findViewById(R.id.filter_statue_tv)).getText().toString());

        filter.findViewById(R.id.filter_site_ll).performClick();
        ShadowActivity.IntentForResult toSite = shadowOf(filter).getNextStartedActivityForResult();
        // Inquiry filters reuse the bulk site picker, titled 询货物流点 here.
        assertEquals(BatchFilterSiteActivity.class.getName(), toSite.intent.getComponent().getClassName());
        BatchFilterSiteActivity site = start(BatchFilterSiteActivity.class, toSite.intent);
        request("GET", "common/area/list.jhtml");
        waitForText(site, "天津物流点");
        assertShows(allText(site), "询货物流点");
        ((ListView) site.findViewById(R.id.batch_filter_site_lv)).getChildAt(1).findViewById(R.id.item_site_checkBox).performClick();
        // Checking site row 1 and confirming with batch_filter_site_ok chooses the whole site
        // without districts. Its treePath ,2,120100, is what the page request carries.
        site.findViewById(R.id.batch_filter_site_ok).performClick();
        assertEquals(105, shadowOf(site).getResultCode());
        shadowOf(filter).receiveResult(toSite.intent, 105, shadowOf(site).getResultIntent());
        assertEquals("天津物流点", ((TextView) filter.findViewById(R.id.filter_site_tv)).getText().toString());

        filter.findViewById(R.id.filter_ok).performClick();
        assertEquals(533, shadowOf(filter).getResultCode());
        shadowOf(list).receiveResult(toFilter.intent, 533, shadowOf(filter).getResultIntent());
        waitForField("POST", "admin/orders/enquiryOrder/page.jhtml", "status", "closed");
        assertEquals(",2,120100,", server.last("POST", "admin/orders/enquiryOrder/page.jhtml").field("treePath"));
    }

    /** A district checked under one site is not carried over to another site's shorter district list. */
    @Test
    public void aDistrictCheckedUnderOneSiteIsNotConfirmedUnderAnother() {
        login();
        // The site picker is started alone. Site row 0 loads two districts under cityCode 110100,
        // and the second one is checked.
        final BatchFilterSiteActivity site = start(BatchFilterSiteActivity.class);
        waitForText(site, "天津物流点");
        ListView sites = (ListView) site.findViewById(R.id.batch_filter_site_lv);
        sites.getChildAt(0).findViewById(R.id.item_site_ll).performClick();
        waitForField("GET", "common/area/list.jhtml", "cityCode", "110100");
        final ListView districts = (ListView) site.findViewById(R.id.batch_filter_qu_lv);
        waitFor(() -> districts.getChildCount() == 2);
        districts.getChildAt(1).findViewById(R.id.item_site_checkBox).performClick();
        // backBtn is pressed without confirming the checked district.
        site.findViewById(R.id.backBtn).performClick();

        // The next site gets a one-district reply, so the earlier check at index 1 has no row to
        // match. Confirming then must leave the picker open.
        server.answerOnce("GET", "common/area/list.jhtml", 200,
                "{\"success\":true,\"data\":{\"areaList\":[{\"id\":120101,\"name\":\"和平区\",\"treePath\":\",2,120100,120101,\"}]}}");
        sites.getChildAt(1).findViewById(R.id.item_site_ll).performClick();
        waitForField("GET", "common/area/list.jhtml", "cityCode", "120100");
        waitFor(() -> districts.getChildCount() == 1);
        site.findViewById(R.id.batch_filter_qu_ok).performClick();
        assertFalse(site.isFinishing());
    }

    @Test
    public void emptyInquiryListShowsTheEmptyView() {
        login();
        // An empty data array for the first page drives the empty view text and zero data rows.
        server.answerOnce("POST", "admin/orders/enquiryOrder/page.jhtml", 200, "{\"success\":true,\"data\":[]}");
        InquiryListActivity list = start(InquiryListActivity.class);
        request("POST", "admin/orders/enquiryOrder/page.jhtml");
        waitForText(list, "暂无数据");
        assertEquals(0, dataRows(pullList(list, R.id.pull_inquiry_list)));
    }
}
