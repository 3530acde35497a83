package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.InquriyShopListAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.InquriryShopListVO;

/**
 * Lists the shops an enquiry was pushed to as expandable groups, with each shop's quotations as
 * children, for the inquiryId extra. initUI binds the views and attaches an adapter over
 * inquiryDetailShops, and initData fetches the grouped list. On success, updateData refills that
 * list in place and expands every group. Tapping a child opens InquiryQuotationDetailActivity with
 * that quotation's id.
 */
public class InquiryShopListActivity extends AbstractActivity {

    private ImageButton backBtn;
    private TextView titleText;
    private RelativeLayout loadingLayout;
    private static final String TAG = InquiryShopListActivity.class.getSimpleName();
    private String inquiryId;

    /**
     * Shared with the adapter, so it is refilled in place and never reassigned.
     */
    private List<InquriryShopListVO.InquiryDetailShop> inquiryDetailShops;
    private ExpandableListView inquiryDetailPartListView;
    private InquriyShopListAdapter inquriyShopListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_shop_list);

        initUI();
        initData();

    }

    private void initUI() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("推送供应商");

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);

        // Read before initData runs, because it goes into the request URL.
        inquiryId = getIntent().getStringExtra("inquiryId");

        inquiryDetailPartListView = (ExpandableListView) findViewById(R.id.inquiryDetailPartListView);
        inquiryDetailShops = new ArrayList<>();
        inquriyShopListAdapter = new InquriyShopListAdapter(this, inquiryDetailShops);
        inquiryDetailPartListView.setAdapter(inquriyShopListAdapter);

        // Passing null removes the default expand and collapse arrow from each group row.
        inquiryDetailPartListView.setGroupIndicator(null);//清除默认图标

        inquiryDetailPartListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Intent intent = new Intent(getBaseContext(), InquiryQuotationDetailActivity.class);
                // The child's id is sent as a String because InquiryQuotationDetailActivity reads
                // it with getStringExtra.
                intent.putExtra("quotationId", String.valueOf(inquriyShopListAdapter.getChild(groupPosition, childPosition).getId()));

                startActivity(intent);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }

    private void initData() {

        // The enquiry id becomes a path segment of the request URL.
        String url = String.format("https://api.repair-parts.example/admin/orders/enquiryOrder/quotations/groupList/enquiry/%1$s.jhtml", inquiryId);

        RestRequest request = new RestRequest.Builder()
                .url(url)
                .method(HttpMethod.GET)//请求方式
                .flag(TAG)
                .setContext(getBaseContext())
                .clazz(InquriryShopListVO.class)//需要解析的bean
                .build();

        request.request(new RestCallback<InquriryShopListVO>() {

            @Override
            public void onFailure(Exception ex) {

                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {

                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {

                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(InquriryShopListVO result) {
                // A response that reports no success is ignored, and the list stays empty.
                if (result.isSuccess()) {
                    updateData(result);

                }
            }
        });

    }

    private void updateData(InquriryShopListVO inquriryShopListVO) {
        // The list is replaced in place so the adapter sees the new shops before
        // notifyDataSetChanged.
        inquiryDetailShops.clear();
        inquiryDetailShops.addAll(inquriryShopListVO.getData().getShopQuotations());
        inquriyShopListAdapter.notifyDataSetChanged();

        //默认展开
        for (int i = 0; i < inquiryDetailShops.size(); i++) {
            // Groups are expanded after the adapter is notified, so indexes 0 to size-1 all exist.
            // Every shop therefore starts open; with no shops, nothing is expanded.
            inquiryDetailPartListView.expandGroup(i);
        }
    }
}
