/*
 * Shows one bulk purchase order fetched by the id passed in the launching intent. onCreate binds
 * the views first and then starts the request, because the callbacks write into those views. The
 * order number, status, dates, garage and stock flag go into a header view and the item summary
 * and price into a footer view. Both wrap a ListView of admin comments. A successful response is
 * applied by loadDataOK, whose click handlers open the garage page, the item list with its totals,
 * or the related sales order.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import net.velrotia.model.VO.BatchDetailsVO;
import net.velrotia.util.DateUtil;

public class BatchDetailsActivity extends AbstractActivity implements View.OnClickListener{
    private static final String TAG = BatchDetailsActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    private TextView pcTV;
    private TextView statueTV;
    private TextView overtimeTV;
    private TextView submitTimeTV;
    private LinearLayout garageNameLL;
    private TextView garageNameTV;
    private TextView legalTV;
    private TextView addressTV;
    private LinearLayout remarksLL;
    private LinearLayout isOutStockLL;
    private TextView isOutStockTV;
    private ListView remarksLV;
    private TextView categoryTV;
    private TextView moneyTV;
    private LinearLayout listLL;
    private TextView listTV;
    private LinearLayout connectLL;
    /**
     * Covers the screen while the request runs: shown in onStart and hidden in onFinish.
     */
    RelativeLayout loadingLayout;
    /**
     * Inflated on their own so they can be attached to remarksLV as its list header and footer
     * once data arrives.
     */
    View headView,footView;
    /**
     * Bulk order id from the intent extra "id", or 0 when the extra is absent; it is appended to
     * the request URL.
     */
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_details);
        Intent it = getIntent();
        // Read before loadDatas so the URL carries the right id.
        id = it.getLongExtra("id",0);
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
        titleText.setText("批采单详情");


        // These layouts are not part of the content view, so their children are looked up on
        // headView and footView rather than with findViewById.
        headView = View.inflate(getBaseContext(), R.layout.layout_batch_details_head, null);
        footView = View.inflate(getBaseContext(), R.layout.layout_batch_details_foot, null);
        pcTV = (TextView) headView.findViewById(R.id.batch_details_pc_TV);
        statueTV = (TextView) headView.findViewById(R.id.batch_details_statue_TV);
        overtimeTV = (TextView) headView.findViewById(R.id.batch_details_overtime_TV);
        submitTimeTV = (TextView) headView.findViewById(R.id.batch_details_submitTime_TV);
        garageNameLL = (LinearLayout) headView.findViewById(R.id.batch_details_garageName_LL);
        garageNameTV = (TextView) headView.findViewById(R.id.batch_details_garageName_TV);
        legalTV = (TextView) headView.findViewById(R.id.batch_details_legal_TV);
        addressTV = (TextView) headView.findViewById(R.id.batch_details_address_TV);
        remarksLL = (LinearLayout) headView.findViewById(R.id.batch_details_remarks_LL);
        isOutStockLL = (LinearLayout) headView.findViewById(R.id.batch_details_isOutStock_LL);
        isOutStockTV = (TextView) headView.findViewById(R.id.batch_details_isOutStock_TV);
        // Only the loading overlay and the comment list belong to the activity layout itself.
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        remarksLV = (ListView) findViewById(R.id.batch_details_remarks_LV);
        categoryTV = (TextView) footView.findViewById(R.id.batch_details_category_TV);
        moneyTV = (TextView) footView.findViewById(R.id.batch_details_money_TV);
        listLL = (LinearLayout) footView.findViewById(R.id.batch_details_list_LL);
        listTV = (TextView) footView.findViewById(R.id.batch_details_list_TV);
        connectLL = (LinearLayout) footView.findViewById(R.id.batch_details_connect_LL);


    }

    @Override
    public void onClick(View view) {
        // Local variable that shadows the bulk order id field inside this method.
        int id = view.getId();
        switch (id){
            case R.id.batch_details_list_LL:
                Intent it = new Intent(this, BatchMerchBillActivity.class);
                startActivity(it);
                break;

        }
    }
    /**
     * Builds a GET request for the current id, tagged with TAG, and has the response parsed into
     * BatchDetailsVO.
     */
    public void loadDatas(){
        String url = "https://api.shop.example/admin/orders/bulkOrder/info.jhtml?bulkOrderId=" + id;
        RestRequest request = new RestRequest.Builder()
                .url(url)
                .method(HttpMethod.GET)
                .flag(TAG)
                .setContext(getBaseContext())
                .clazz(BatchDetailsVO.class)
                .build();
        request.request(new RestCallback<BatchDetailsVO>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(BatchDetailsVO data) {
                // A response that parses but reports no success changes nothing on screen, and no
                // message is shown.
                if (data.isSuccess()) {
                    BatchDetailsVO.DataBean dataBean = data.getData();
                    loadDataOK(dataBean);

                }

            }

            @Override
            public void onFailure(Exception e) {
                // Shows the exception message as a toast; onFinish still hides the loading
                // overlay.
                Toast.makeText(getBaseContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                loadingLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fills header, comment list and footer from one response and sets each click target. Values
     * used by the listeners are copied into final locals so the anonymous classes can capture
     * them.
     */
    private void loadDataOK(BatchDetailsVO.DataBean dataBean) {
        pcTV.setText(dataBean.getSn());
        statueTV.setText(dataBean.getStatusText());
        overtimeTV.setText(DateUtil.toDateStr(dataBean.getExpireDate()));
        submitTimeTV.setText(DateUtil.toDateStr( dataBean.getSubmitDate()));
        final long garageId = dataBean.getGarageId();
        garageNameLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(BatchDetailsActivity.this, GarageInfoActivity.class);
                it.putExtra("garageId",garageId);
                startActivity(it);
            }
        });
        garageNameTV.setText(dataBean.getGarageName());
        legalTV.setText(dataBean.getLegalName()+" "+dataBean.getLegalNamePhone());
        addressTV.setText(dataBean.getGarageAddress());
        List<BatchDetailsVO.DataBean.AdminCommentsBean> commentsBeanList = dataBean.getAdminComments();
        List<Map<String, Object>> bulkDatas = new ArrayList<Map<String, Object>>();
        // With no comments only the remarks label row is hidden. The list still gets its header
        // and footer below, so the rest of the details stays visible.
        if (commentsBeanList.size()<=0){
            remarksLL.setVisibility(View.GONE);
        }
        for (int i = 0; i < commentsBeanList.size(); i++) {
            BatchDetailsVO.DataBean.AdminCommentsBean comment = commentsBeanList.get(i);
            // Each comment becomes one row map with a fixed type label plus the operator, creation
            // date and content.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("commentType", "普通备注");
            map.put("commentUser", comment.getOperator());
            map.put("createDate", comment.getCreateDate());
            map.put("content", comment.getContent());
            bulkDatas.add(map);
        }
        // The key array and the id array are matched by position: commentType→comment_type,
        // content→comment_content, createDate→comment_date, commentUser→comment_name.
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), bulkDatas,
                R.layout.item_comments,
                new String[]{"commentType",  "content", "createDate","commentUser"}, new int[]{
                R.id.comment_type, R.id.comment_content, R.id.comment_date,R.id.comment_name});
        // Header and footer are added as non-selectable items before setAdapter, so they scroll
        // together with the comments.
        remarksLV.addHeaderView(headView,null,false);
        remarksLV.addFooterView(footView, null, false);
        remarksLV.setAdapter(adapter);




        categoryTV.setText(dataBean.getBulkOrderName());
        Double itemTotalPrice = dataBean.getItemTotalPrice();
        // A price of null or 0 shows the placeholder text instead of a number. For example 125.5
        // is shown as "125.5", while 0.0 shows the placeholder.
        if (itemTotalPrice!=null && itemTotalPrice!=0 ){
            moneyTV.setText(itemTotalPrice+"");
        }else {
            moneyTV.setText("报价后可见");
        }

        final List<BatchDetailsVO.DataBean.BulkOrderItemListBean> listBean = dataBean.getBulkOrderItemList();
        final String description = dataBean.getDescription();
        final int minQuantity = dataBean.getMinQuantity();
        final int productQuantity = dataBean.getProductQuantity();
        final double productTotalPrice = dataBean.getProductTotalPrice();
        // Unboxed with a 0 fallback so a primitive double can be put into the intent below.
        final double itemTotalPrices = itemTotalPrice != null ? itemTotalPrice : 0;
        final boolean isOutStock=dataBean.isOutstock();

        listLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(BatchDetailsActivity.this, BatchMerchBillActivity.class);
                // The item list goes over as an Object array, and arrays are Serializable. For the
                // intent to be marshalled, every element must be Serializable as well.
                it.putExtra("listBean", (Serializable) listBean.toArray());
                it.putExtra("description",description);
                it.putExtra("productQuantity",productQuantity);
                it.putExtra("minQuantity",minQuantity);
                it.putExtra("productTotalPrice",productTotalPrice);
                it.putExtra("itemTotalPrice",itemTotalPrices);
                it.putExtra("isOutStock",isOutStock);
                startActivity(it);
            }
        });
        // Item kinds and piece count. For example 3 kinds and 20 pieces read "3种20件".
        listTV.setText( dataBean.getItemNum()+"种"+dataBean.getProductQuantity()+"件");
        final Long saleOrderId = dataBean.getSaleOrderId();
        // The related-order row is shown and made clickable only for a nonzero saleOrderId. Zero
        // hides it.
        if (saleOrderId!=0){
            connectLL.setVisibility(View.VISIBLE);
            connectLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(BatchDetailsActivity.this, OrderDetailsActivity.class);
                    it.putExtra("saleOrderId",saleOrderId);
                    startActivity(it);
                }
            });
        }else {
            connectLL.setVisibility(View.GONE);
        }

        // The out-of-stock row appears only when the order is flagged; its text is fixed.
        boolean isOut = dataBean.isOutstock();
        if (isOut){
            isOutStockLL.setVisibility(View.VISIBLE);
            isOutStockTV.setText("有缺货");
        }else {
            isOutStockLL.setVisibility(View.GONE);
        }
    }
}
