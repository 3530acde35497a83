/*
 * Loads one delivery order for the stored user and shows its garage name, package count and item
 * list. The action buttons shown depend on the order's status. Confirming receipt asks for a
 * freight amount and calls the complete endpoint. Refusing opens RefuseReceiveGoodsActivity with
 * order details. Scanning opens CaptureActivity and reloads on a successful return. Codes scanned
 * from within the list go through handleScanCode and reload on success. Two ids are in play:
 * orderId comes from the launching intent and drives loading and confirming, while sendOrderId
 * comes from the loaded response and drives scanning and refusing. The activity is registered on
 * the event bus for its whole lifetime and posts a RefreshEvent after a confirmed receipt.
 */
package net.velrotia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.model.VO.DistributionScanVO;

import java.util.List;

import net.velrotia.adapter.DistributionDetailAdapter;
import net.velrotia.event.RefreshEvent;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.listener.HandleScanCodeListner;
import net.velrotia.model.VO.DistributionConfirmGoodsVO;
import net.velrotia.model.VO.DistributionDetailVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonListView;

public class DistributionDetailActivity extends AbstractActivity {

    private static final String TAG = DistributionDetailActivity.class.getSimpleName();
    ImageButton backBtn;
    TextView titleText;
    CommonListView lvDistributionDetail;
    TextView tvGarageName;
    Button btnCommit;
    Button btnRefuse;
    Button btnScan;
    RelativeLayout rlBtns;
    TextView tvPagNum;
    private DistributionDetailAdapter distributionDetailAdapter;
    private int orderId;
    private RestRequest distributionDetailRest;
    private List<DistributionDetailVO.DataEntity.OrderItemListEntity> list;
    private RestRequest confirmGoodsRest;
    private ACProgressFlower dialog;
    private String userId;
    private RestRequest distributionRest;
    private RestRequest cancelOrderRest;
    /**
     * Stays empty until the first detail response arrives. A scan handled before then sends an
     * empty sendOrderId.
     */
    private String sendOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_detail);
        // Paired with the unregister in onDestroy.
        BusProvider.getInstance().register(this);
        getParams_2();
        initViews();
        loadData();
    }

    private void getParams_2() {
        // Falls back to 0 when the launching intent carries no "distribution_order_id".
        orderId = getIntent().getIntExtra("distribution_order_id",0);
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        lvDistributionDetail = (CommonListView) findViewById(R.id.lv_distribution_detail);
        tvGarageName = (TextView) findViewById(R.id.tv_garage_name);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);
        btnScan = (Button) findViewById(R.id.btn_scan);
        rlBtns = (RelativeLayout) findViewById(R.id.rl_btns);
        tvPagNum = (TextView) findViewById(R.id.tv_pkgnum);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getString(R.string.activity_title_distribution_detail));
        // list is still null here. Rows reach the adapter later through refreshList in
        // setData2Views.
        distributionDetailAdapter = new DistributionDetailAdapter(this,list);
        lvDistributionDetail.setAdapter(distributionDetailAdapter);
        // The adapter reports codes scanned for individual rows through this callback, which
        // forwards them to handleScanCode.
        distributionDetailAdapter.handleScanCode(new HandleScanCodeListner() {
            @Override
            public void HandleScanCodeListener(String sn) {
                handleScanCode(sn);
            }
        });
        // Cached for handleScanCode and the scan intent. loadData and doConfirmGoods read their
        // own local copy from preferences.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));
    }

    private void loadData() {
        String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));
        String url = "https://api.service.example/deliveryman/sendOrder/info.jhtml?userId=" + userId + "&" + "sendOrderId=" + orderId ;
        distributionDetailRest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(DistributionDetailVO.class)
                .setContext(getBaseContext())
                .build();
        System.out.println("---+url" + url);
        distributionDetailRest.request(new RestCallbackUtils<DistributionDetailVO>(getBaseContext()) {
            @Override
            public void onSuccess(DistributionDetailVO response) {
                if (response.isSuccess()) {
                    setData2Views(response);
                } else {
                    Toast.makeText(DistributionDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }
        });
    }
    private void setData2Views(final DistributionDetailVO response) {
        tvPagNum.setText("(共"+response.getData().getPkgNum()+"件货物)");
        tvGarageName.setText(response.getData().getGarageName());
        list = response.getData().getOrderItemList();
        distributionDetailAdapter.refreshList(list);
        // The button row's final visibility is set by the second sendOrderStatus check below,
        // because it runs last. For example, with status "sendingOrder" and a non-rejectable
        // operation, the row is hidden and then shown again, leaving commit and scan visible with
        // refuse hidden. operationStatus therefore only ends up deciding btnRefuse.
        if (response.getData().getSendOrderStatus().equals("sendingOrder")) {
            rlBtns.setVisibility(View.VISIBLE);
        } else {
            rlBtns.setVisibility(View.GONE);
        }
        if (response.getData().getOperationStatus().equals("rejectable")) {
            btnRefuse.setVisibility(View.VISIBLE);
        } else {
            btnRefuse.setVisibility(View.GONE);
            rlBtns.setVisibility(View.GONE);
        }

        if (response.getData().getSendOrderStatus().equals("sendingOrder")) {
            rlBtns.setVisibility(View.VISIBLE);
        } else {
            rlBtns.setVisibility(View.GONE);
        }
        // Taken from the response, so scans and refusals use the server's id rather than the
        // intent's orderId.
        sendOrderId = String.valueOf(response.getData().getSendOrderId());
        // Listeners are reattached on every load, replacing the previous ones, so each closure
        // sees the values of the latest response.
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View takeDialog = LayoutInflater.from(DistributionDetailActivity.this).inflate(R.layout.layout_window_entrucking_freight_dialog, null);
                final EditText finalFreightText = (EditText) takeDialog.findViewById(R.id.finalFreightText);
                new AlertDialog.Builder(DistributionDetailActivity.this).setTitle("设置运费").setView(takeDialog).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only non-empty input is submitted. With empty input the toast is shown,
                        // but the dialog still closes, because AlertDialog buttons dismiss it on
                        // click.
                        if (!TextUtils.isEmpty(finalFreightText.getText().toString())) {
                            dialog.dismiss();
                            doConfirmGoods(finalFreightText.getText().toString());
                        } else {
                            Toast.makeText(DistributionDetailActivity.this, "请输入运费", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        });

        // Captured as finals so the refuse click passes the values from this response, not from a
        // later reload.
        final String garageName = response.getData().getGarageName();
        final String orderNum = response.getData().getOrderSn();
        final String payType = response.getData().getPaymentMethodName();
        final boolean isShowReturnType = response.getData().isShowReturnType();
        final boolean isBalanceFixed = response.getData().isBalanceFixed();

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DistributionDetailActivity.this,RefuseReceiveGoodsActivity.class);
                intent.putExtra("garageName",garageName);
                intent.putExtra("orderNum",orderNum);
                intent.putExtra("payType",payType);
                intent.putExtra("isShowReturnType",isShowReturnType);
                intent.putExtra("isBalanceFixed",isBalanceFixed);
                intent.putExtra("sendOrderId",sendOrderId);
                startActivity(intent);
            }
        });

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DistributionDetailActivity.this, CaptureActivity.class);
                intent.putExtra("distribution","distribution");
                intent.putExtra("userId",userId);
                intent.putExtra("sendOrderId",sendOrderId);
                // Request code 1011 is matched in onActivityResult, which reloads the detail when
                // the scanner returns RESULT_OK.
                startActivityForResult(intent, 1011);
            }
        });

    }

    private void doConfirmGoods(String actualFreight) {
        // A fresh progress dialog is built for each submission and shown by the request's onStart.
        dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(-1)
                .text("正在提交,请稍后...")
                .fadeColor(-12303292).build();
        String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));
        // Uses the intent's orderId as the sendOrderId parameter. The freight is appended exactly
        // as typed, and only when it is non-empty.
        String url = "https://api.service.example/deliveryman/sendOrder/completeSendOrder.jhtml?userId=" + userId + "&sendOrderId=" + orderId +"&clientType=admin";
        if (!TextUtils.isEmpty(actualFreight)){
            url = url + "&actualFreight=" + actualFreight;
        }
        confirmGoodsRest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(DistributionConfirmGoodsVO.class)
                .setContext(getBaseContext())
                .build();
        confirmGoodsRest.request(new RestCallbackUtils<DistributionConfirmGoodsVO>(getBaseContext()) {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(DistributionConfirmGoodsVO response) {
                // A successful receipt posts a RefreshEvent so bus subscribers can reload, then
                // closes this screen.
                if (response.getSuccess()) {
                    Toast.makeText(DistributionDetailActivity.this, "收货成功", Toast.LENGTH_SHORT).show();
                    RefreshEvent refreshEvent = new RefreshEvent();
                    BusProvider.getInstance().post(refreshEvent);
                    DistributionDetailActivity.this.finish();
                } else {
                    Toast.makeText(DistributionDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011 && resultCode == RESULT_OK){
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The code is passed through Uri.encode, so characters such as '&' or spaces cannot break the
     * query. A successful scan reloads the whole detail so rows and buttons reflect the new state.
     * A failed one shows the server's message.
     */
    public void handleScanCode(String sn) {
        String url = "https://api.service.example/deliveryman/sendOrder/mobileScan.jhtml" +
                "?userId=" + userId +
                "&sendOrderId=" + sendOrderId +
                "&sn=" + Uri.encode(sn);
        distributionRest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(DistributionScanVO.class)
                .setContext(getBaseContext())
                .build();
        distributionRest.request(new RestCallbackUtils<DistributionScanVO>(getBaseContext()) {
            @Override
            public void onSuccess(DistributionScanVO response) {
                if (response.getSuccess()) {
                    loadData();
                } else {
                    Toast.makeText(DistributionDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
