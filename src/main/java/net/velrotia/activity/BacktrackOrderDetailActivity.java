/*
 * Shows the detail of one returned-goods order. The order id comes from the launching intent under
 * "backOrderId" and the user id from preferences, and both go into a Retrofit request whose result
 * fills a ListView. The list has a header with the two parties, a footer with freight, amounts,
 * order number, date, quantity, pay type, remark and status, and the adapter's rows show the
 * order's item list. initUI must run before initData, because the request reads the ids and
 * switches views that initUI looks up. The call field keeps the latest request so onDestroy can
 * cancel it, and pull-to-refresh simply repeats initData.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrotia.adapter.BacktrackOrderDetailAdapter;
import net.velrotia.apiservice.BackTrackOrderService;
import net.velrotia.bean.BackTrackOrderDetailVO;
import net.velrotia.http.XCRRestProvider;
import net.velrotia.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Desc:返单详情
 */
public class BacktrackOrderDetailActivity extends AbstractActivity {

    private BackTrackOrderService backTrackOrderService;
    private String backOrderId;
    private ListView backTrackOrderDetailList;
    /**
     * Decides whether a request hides the list behind the loading layout. Nothing in this class
     * sets it to false, so every request, refreshes included, takes that branch.
     */
    private boolean isFirst = true;
    private String userId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout loadingLayout;
    private TextView titleText;
    private BacktrackOrderDetailAdapter backtrackOrderDetailAdapter;
    /**
     * Backing list handed to the adapter in initUI. updataData refills it in place, so the adapter
     * keeps working on the same reference.
     */
    private List<BackTrackOrderDetailVO.DataBean.ItemListBean> itemListBeanList;
    private TextView delivererName;
    private TextView delivererUser;
    private TextView delivererTel;
    private TextView delivererStation;
    private TextView receiverName;
    private TextView receiverUser;
    private TextView receiverTel;
    private TextView receiverStation;
    private TextView otherTransOrderYunfei;
    private TextView otherTransOrderDaishou;
    private TextView otherTransOrderNo;
    private TextView otherTransOrderDate;
    /**
     * Formats the order date as year-month-day with a 24-hour time. This constructor uses the
     * device's default locale and time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView otherTransOrderSum;
    private TextView otherTransOrderState;
    private TextView otherTransOrderPaytype;
    private TextView otherTransOrderRemark;
    /**
     * The request most recently started by initData. A refresh overwrites it, so onDestroy can
     * cancel only the latest one.
     */
    Call<BackTrackOrderDetailVO> call;
    private TextView otherTransOrderferMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backtrack_order_detail);

        // Created before initData, which calls getBackTrackOrderDetail on this service.
        backTrackOrderService = XCRRestProvider.getInstance().create(BackTrackOrderService.class);
        initBackBtn();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report the pending request to onFailure as cancelled. There
        // the isCanceled check returns before any toast or view update on the closing screen.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void initUI() {
        // The list screen puts the tapped order's id here as a string, and initData sends it
        // unchanged.
        backOrderId = getIntent().getStringExtra("backOrderId");
        // If the preference is missing, the default of 0 means the request is sent with user id
        // "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        itemListBeanList = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("返货单详情");
        backTrackOrderDetailList = (ListView) findViewById(R.id.backTrackOrderDetailList);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.new_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        View viewHead = getLayoutInflater().inflate(R.layout.layout_backtrack_order_detail_head, null);
        View viewFoot = getLayoutInflater().inflate(R.layout.layout_backtrack_order_detail_foot, null);
        delivererName = (TextView) viewHead.findViewById(R.id.deliverer_name);
        delivererUser = (TextView) viewHead.findViewById(R.id.deliverer_user);
        delivererTel = (TextView) viewHead.findViewById(R.id.deliverer_tel);
        delivererStation = (TextView) viewHead.findViewById(R.id.deliverer_station);
        receiverName = (TextView) viewHead.findViewById(R.id.receiver_name);
        receiverUser = (TextView) viewHead.findViewById(R.id.receiver_user);
        receiverTel = (TextView) viewHead.findViewById(R.id.receiver_tel);
        receiverStation = (TextView) viewHead.findViewById(R.id.receiver_station);
        otherTransOrderYunfei = (TextView) viewFoot.findViewById(R.id.otherTrans_details_yunfei);
        otherTransOrderDaishou = (TextView) viewFoot.findViewById(R.id.otherTrans_details_daishou);
        otherTransOrderNo = (TextView) viewFoot.findViewById(R.id.otherTrans_details_no);
        otherTransOrderDate = (TextView) viewFoot.findViewById(R.id.otherTrans_details_date);
        otherTransOrderSum = (TextView) viewFoot.findViewById(R.id.otherTrans_details_sum);
        otherTransOrderState = (TextView) viewFoot.findViewById(R.id.orderTrans_details_status_tv);
        otherTransOrderPaytype = (TextView) viewFoot.findViewById(R.id.otherTrans_details_paytype);
        otherTransOrderRemark = (TextView) viewFoot.findViewById(R.id.otherTrans_details_remark);
        otherTransOrderferMoney = (TextView) viewFoot.findViewById(R.id.transferMoney);
        // Header and footer are added before setAdapter. Older Android versions refuse
        // addHeaderView once an adapter is set, and updataData needs these views in place before
        // it writes into them.
        backTrackOrderDetailList.addHeaderView(viewHead);
        backTrackOrderDetailList.addFooterView(viewFoot);
        // The adapter holds itemListBeanList itself, so later changes only need
        // notifyDataSetChanged.
        backtrackOrderDetailAdapter = new BacktrackOrderDetailAdapter(this, itemListBeanList);
        backTrackOrderDetailList.setAdapter(backtrackOrderDetailAdapter);
    }


    private void initData() {
        // Each call builds a new call object. Storing it in the field lets onDestroy cancel it,
        // and a refresh replaces the previous reference.
        call = backTrackOrderService.getBackTrackOrderDetail(userId, backOrderId);
        if (isFirst) {
            swipeRefreshLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        call.enqueue(new Callback<BackTrackOrderDetailVO>() {


            @Override
            public void onResponse(Call<BackTrackOrderDetailVO> call, Response<BackTrackOrderDetailVO> response) {
                // A non-2xx response shows no message and leaves the screen as it was. Only a
                // successful body reaches updataData.
                if (response.isSuccessful()) {
                    BackTrackOrderDetailVO backTrackOrderListVO = response.body();
                    updataData(backTrackOrderListVO);
                }
                // Runs for both success and HTTP error, so the loading layout and refresh spinner
                // are cleared in either case.
                finishRequest(call);
            }

            @Override
            public void onFailure(Call<BackTrackOrderDetailVO> call, Throwable t) {
                // In this class cancellation comes only from onDestroy, so there is no screen left
                // to restore.
                if (call.isCanceled()) {
                    return;
                }
                // Other failures, such as a network error, show the exception message and then
                // restore the views.
                Toast.makeText(BacktrackOrderDetailActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                finishRequest(call);
            }
        });
    }

    /**
     * Undoes initData's loading state. If the loading layout is showing, the list comes back in
     * its place, and a running pull-to-refresh spinner is stopped. The call argument is not used,
     * and each check makes a repeated call harmless.
     */
    private void finishRequest(Call<BackTrackOrderDetailVO> call) {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updataData(BackTrackOrderDetailVO backTrackOrderDetailVO) {

        // Clearing and re-adding keeps the list object the adapter holds, so a refresh replaces
        // the items rather than appending to them.
        itemListBeanList.clear();
        itemListBeanList.addAll(backTrackOrderDetailVO.getData().getItemList());
        backtrackOrderDetailAdapter.notifyDataSetChanged();
        delivererName.setText(backTrackOrderDetailVO.getData().getReceiverName());
        delivererUser.setText(backTrackOrderDetailVO.getData().getReceiverConsignee());
        delivererTel.setText(backTrackOrderDetailVO.getData().getReceiverMobileNo());
        delivererStation.setText(backTrackOrderDetailVO.getData().getAddress());
        receiverName.setText(backTrackOrderDetailVO.getData().getDelivererSupplierName());
        receiverUser.setText(backTrackOrderDetailVO.getData().getDelivererName());
        receiverTel.setText(backTrackOrderDetailVO.getData().getDelivererPhone());
        receiverStation.setText(backTrackOrderDetailVO.getData().getStartStationName());
        String orderSn = backTrackOrderDetailVO.getData().getSn();
        otherTransOrderYunfei.setText(backTrackOrderDetailVO.getData().getTotalFreight());
        otherTransOrderDaishou.setText(backTrackOrderDetailVO.getData().getTotalAmount());
        otherTransOrderNo.setText(backTrackOrderDetailVO.getData().getSn());
        // The concatenation passes the quantity as a String, so setText shows it as text. If the
        // getter returns an int, a bare value would select the resource-id overload of setText
        // instead.
        otherTransOrderSum.setText(backTrackOrderDetailVO.getData().getItemQuantity() + "");
        // getOrderDate is handed to the Date constructor and rendered with the shared pattern from
        // the field above.
        otherTransOrderDate.setText(simpleDateFormat.format(new Date(backTrackOrderDetailVO.getData().getOrderDate())));
        otherTransOrderPaytype.setText(backTrackOrderDetailVO.getData().getFreightPayTypeName());
        otherTransOrderRemark.setText(backTrackOrderDetailVO.getData().getRemark());
        otherTransOrderState.setText(backTrackOrderDetailVO.getData().getStatusName());
        // This check runs after the remark has been set, so an empty or null remark is overwritten
        // with the placeholder text.
        if (TextUtils.isEmpty(backTrackOrderDetailVO.getData().getRemark())) {
            otherTransOrderRemark.setText("无");
        }
        // Calling equals on the literal sends a null status name to the else branch instead of
        // throwing. Only an exact match of the completed-trade text gets the cor2 colour.
        if ("交易完成".equals(backTrackOrderDetailVO.getData().getStatusName())) {
            otherTransOrderState.setTextColor(getResources().getColor(R.color.cor2));
        } else {
            otherTransOrderState.setTextColor(getResources().getColor(R.color.btn_commit));
        }
    }
}
