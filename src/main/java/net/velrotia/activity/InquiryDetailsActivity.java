/*
 * Shows one enquiry order and its parts. onCreate reads the order id from the intent extra "id",
 * initView wires the title bar and a separately inflated header, and loadDatas fetches the order
 * with a GET request keyed by that id. On a successful response, loadDataOK fills the header texts
 * and builds one map per enquiry item for a SimpleAdapter. It also attaches the header to the part
 * list before setting the adapter. Three taps lead onward: the shop row opens the notified-shop
 * list, the summary row opens the merchandise bill with every item, and each part row opens that
 * part's quote details.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.InquiryDetailsVO;
import net.velrotia.util.DateUtil;

/**
 * 询货单详情：推送供应商、询货商品清单，点击配件查看报价
 */
public class InquiryDetailsActivity extends AbstractActivity {
    private static final String TAG = InquiryDetailsActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    private TextView statusTV;
    private TextView garageNameTV;
    private TextView createDateTV;
    private TextView vehicleTV;
    private LinearLayout shopLL;
    private TextView shopTV;
    private LinearLayout listLL;
    private TextView listTV;
    private ListView partLV;
    /**
     * Overlay shown from the request's onStart and hidden again in onFinish.
     */
    RelativeLayout loadingLayout;
    /**
     * Header inflated apart from the activity layout and added to partLV only in loadDataOK, so
     * its child views are found through headView, not findViewById.
     */
    View headView;
    /**
     * Enquiry order id from the launching intent, 0 when the extra is absent; it is appended to
     * the request query and handed to the shop list as a string.
     */
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_details);
        id = getIntent().getLongExtra("id", 0);
        // initView must run before loadDatas, because the request callbacks use loadingLayout and
        // the header TextViews that initView looks up.
        initView();
        loadDatas();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("询货单详情");

        headView = View.inflate(getBaseContext(), R.layout.layout_inquiry_details_head, null);
        statusTV = (TextView) headView.findViewById(R.id.inquiry_details_status_TV);
        garageNameTV = (TextView) headView.findViewById(R.id.inquiry_details_garageName_TV);
        createDateTV = (TextView) headView.findViewById(R.id.inquiry_details_createDate_TV);
        vehicleTV = (TextView) headView.findViewById(R.id.inquiry_details_vehicle_TV);
        shopLL = (LinearLayout) headView.findViewById(R.id.inquiry_details_shop_LL);
        shopTV = (TextView) headView.findViewById(R.id.inquiry_details_shop_TV);
        listLL = (LinearLayout) headView.findViewById(R.id.inquiry_details_list_LL);
        listTV = (TextView) headView.findViewById(R.id.inquiry_details_list_TV);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        partLV = (ListView) findViewById(R.id.inquiry_details_part_LV);

        shopLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(InquiryDetailsActivity.this, InquiryShopListActivity.class);
                // The shop list receives the id as a String, not a long, so it has to read it with
                // getStringExtra.
                it.putExtra("inquiryId", String.valueOf(id));
                startActivity(it);
            }
        });
    }

    public void loadDatas() {
        // The id goes into the query as a decimal string; an id of 0 from a missing extra is still
        // sent.
        String url = "https://api.shop.example/admin/orders/enquiryOrder/info.jhtml?enquiryOrderId=" + id;
        // TAG marks the request, and clazz tells RestRequest which type to parse the response body
        // into before onSuccess.
        RestRequest request = new RestRequest.Builder()
                .url(url)
                .method(HttpMethod.GET)
                .flag(TAG)
                .setContext(getBaseContext())
                .clazz(InquiryDetailsVO.class)
                .build();
        request.request(new RestCallback<InquiryDetailsVO>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(InquiryDetailsVO data) {
                // A parsed response can still report a business failure; then its message is
                // toasted and the header keeps its empty texts.
                if (data.isSuccess()) {
                    loadDataOK(data.getData());
                } else {
                    Toast.makeText(getBaseContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network or parsing failures show the exception message as a toast.
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Hides the overlay that onStart made visible.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadDataOK(InquiryDetailsVO.DataBean dataBean) {
        statusTV.setText(dataBean.getStatusText());
        garageNameTV.setText(dataBean.getGarageName());
        createDateTV.setText(DateUtil.toDateStr(dataBean.getCreateDate()));
        vehicleTV.setText(dataBean.getEnquiryTypeName() + " " + dataBean.getVehicleName());
        // With notifyCount 5 and quotedCount 2 the row reads 通知5家  已报价2单.
        shopTV.setText("通知" + dataBean.getNotifyCount() + "家  已报价" + dataBean.getQuotedCount() + "单");

        // Declared final because the summary-row click listener captures the list and the type
        // name.
        final List<InquiryDetailsVO.DataBean.EnquiryItemListBean> itemList = dataBean.getEnquiryItemList();
        final String bulkOrderName = dataBean.getEnquiryTypeName();
        int totalQuantity = 0;
        final List<Map<String, Object>> partDatas = new ArrayList<Map<String, Object>>();
        // Each item adds its quantity to the running total and becomes one row map; the shown
        // index is 1-based, so item 0 is labelled 配件1.
        for (int i = 0; i < itemList.size(); i++) {
            InquiryDetailsVO.DataBean.EnquiryItemListBean item = itemList.get(i);
            totalQuantity += item.getQuantity();
            Map<String, Object> map = new HashMap<String, Object>();
            // Kept in the map but bound to no view; the row click reads it back to open the part
            // details.
            map.put("enquiryItemId", item.getId());
            map.put("name", "配件" + (i + 1) + ":" + item.getName());
            map.put("quantity", "需求数量：" + item.getQuantity());
            // A biddedCount of 0 shows 报价中; 3 shows 3家报价.
            map.put("biddedCount", item.getBiddedCount() != 0 ? item.getBiddedCount() + "家报价" : "报价中");
            partDatas.add(map);
        }
        // Two items with quantities 2 and 3 give 2项5件.
        listTV.setText(itemList.size() + "项" + totalQuantity + "件");
        listLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(InquiryDetailsActivity.this, InquiryMerchBillActivity.class);
                // The list is turned into an array and cast to Serializable so it can travel as
                // one Intent extra.
                it.putExtra("datas", (Serializable) itemList.toArray());
                it.putExtra("bulkOrderName", bulkOrderName);
                startActivity(it);
            }
        });

        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), partDatas, R.layout.item_inquiry_details_part,
                new String[]{"name", "quantity", "biddedCount"},
                new int[]{R.id.item_inquiry_part_name_TV, R.id.item_inquiry_part_quantity_TV, R.id.item_inquiry_part_bidded_TV});
        // The header is added before setAdapter with isSelectable false, so it scrolls with the
        // rows but does not act as a clickable item.
        partLV.addHeaderView(headView, null, false);
        partLV.setAdapter(adapter);
        partLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // getItemAtPosition goes through the header-aware adapter, so position 1, the
                // first row below the header, returns partDatas.get(0) without manual offsetting.
                Map<String, Object> map = (Map<String, Object>) adapterView.getItemAtPosition(position);
                Intent it = new Intent(InquiryDetailsActivity.this, InquiryPartDetailsActivity.class);
                // The cast unboxes the stored id, so the map value must be a Long for it to
                // succeed.
                it.putExtra("enquiryItemId", (long) map.get("enquiryItemId"));
                it.putExtra("bulkOrderName", bulkOrderName);
                startActivity(it);
            }
        });
    }
}
