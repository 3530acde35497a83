/*
 * Shows the user's returned-goods orders as a paged list and opens the detail screen for a tapped
 * row, passing the row's id as "backOrderId". Requests go through initData with a page number. The
 * pageNo field tracks the next page to fetch: pull-to-refresh and the list's drop-down reset it to
 * 1, and the bottom listener asks for its current value. Each callback first checks that it
 * belongs to the call most recently stored in the call field, so a response overtaken by a newer
 * request is dropped. updataData clears the list for page 1, appends rows otherwise, and advances
 * pageNo.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.BacktrackOrderAdapter;
import net.velrotia.apiservice.BackTrackOrderService;
import net.velrotia.bean.BackTrackOrderListVO;
import net.velrotia.http.XCRRestProvider;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.wenda.widget.DropDownListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Desc:返单列表
 */
public class BacktrackOrderListActivity extends AbstractActivity {


    private BackTrackOrderService backTrackOrderService;
    private BacktrackOrderAdapter backtrackOrderAdapter;
    private DropDownListView backTrackOrderList;
    /**
     * Next page to request. It starts at 1, is reset to 1 by a refresh, and goes up by one for
     * each successful response in updataData.
     */
    private int pageNo = 1;
    private RelativeLayout loadingLayout;
    /**
     * True until the first successful load. While it is true, initData hides the list behind the
     * loading layout and updataData clears the list.
     */
    private boolean isFirst = true;
    private String userId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter, so updates are made in place and followed by notifyDataSetChanged.
     */
    private List<BackTrackOrderListVO.DataBean.OrderListBean> list;
    private TextView titleText;
    /**
     * Latest request. Both callbacks compare against it and ignore responses from superseded
     * calls.
     */
    Call<BackTrackOrderListVO> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backtrack_order_list);

        backTrackOrderService = XCRRestProvider.getInstance().create(BackTrackOrderService.class);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("返货单列表");
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        list = new ArrayList<>();
        backTrackOrderList = (DropDownListView) findViewById(R.id.backTrackOrderList);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        backTrackOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BacktrackOrderListActivity.this, BacktrackOrderDetailActivity.class);
                // The id is sent as a string under the key that the detail screen reads with
                // getStringExtra.
                intent.putExtra("backOrderId", String.valueOf(list.get(position).getId()));
                startActivity(intent);
            }
        });
        backTrackOrderList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests whatever page pageNo currently holds. After the first page has loaded,
                // that is page 2, and so on.
                initData(pageNo);
            }
        });
        backTrackOrderList.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Resetting to 1 makes updataData clear the list instead of appending to it when
                // the response arrives.
                pageNo = 1;
                backTrackOrderList.setOnBottomStyle(true);
                initData(pageNo);
            }
        });
        backtrackOrderAdapter = new BacktrackOrderAdapter(this, list);
        backTrackOrderList.setAdapter(backtrackOrderAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.new_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                backTrackOrderList.setOnBottomStyle(true);
                initData(pageNo);
            }
        });
        initData(pageNo);
    }

    /**
     * The parameter shadows the field of the same name. The request uses the parameter, while
     * updataData reads and advances this.pageNo.
     */
    private void initData(final int pageNo) {
        call = backTrackOrderService.getBackTrackOrderList(userId, String.valueOf(pageNo));

        if (isFirst) {
            swipeRefreshLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        call.enqueue(new Callback<BackTrackOrderListVO>() {

            @Override
            public void onResponse(Call<BackTrackOrderListVO> call, Response<BackTrackOrderListVO> response) {
                // Suppose a refresh starts while an older page is still loading. The refresh
                // replaces the call field, so the older response returns here and cannot append
                // stale rows or advance pageNo a second time.
                if (call != BacktrackOrderListActivity.this.call) {
                    return;
                }
                if (response.isSuccessful()) {
                    BackTrackOrderListVO backTrackOrderListVO = response.body();
                    updataData(backTrackOrderListVO);
                }
                finishRequest(call);
            }

            @Override
            public void onFailure(Call<BackTrackOrderListVO> call, Throwable t) {
                // A superseded call's failure shows nothing and leaves the views to the newer
                // call's callback.
                if (call != BacktrackOrderListActivity.this.call) {
                    return;
                }
                finishRequest(call);
                Toast.makeText(BacktrackOrderListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the list again in place of the loading layout, stops the refresh spinner and calls
     * onBottomComplete. Each step is harmless to repeat, and the call argument is unused.
     */
    private void finishRequest(Call<BackTrackOrderListVO> call) {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        backTrackOrderList.onBottomComplete();
    }

    private void updataData(BackTrackOrderListVO backTrackOrderListVO) {

        // Clears the list on the first load or for page 1. For example, the first load requests
        // page 1, clears, fills the list and leaves pageNo at 2. A bottom request then fetches
        // page 2, and since pageNo is 2 the rows are appended and pageNo becomes 3.
        if (isFirst != false || this.pageNo == 1) {
            list.clear();
        }
        list.addAll(backTrackOrderListVO.getData().getOrderList());
        backtrackOrderAdapter.notifyDataSetChanged();
        // Passes the server's hasNext flag for this page to the list.
        backTrackOrderList.setHasMore(backTrackOrderListVO.getData().isHasNext());
        backTrackOrderList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }

        // Advances only on a successful response, so a page that failed is requested again on the
        // next bottom trigger.
        pageNo++;
    }
}
