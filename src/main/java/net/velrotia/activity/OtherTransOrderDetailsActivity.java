/*
 * Shows one transport order fetched from the server: sender and receiver details, freight and
 * total amount, order number, date, status, payment type, remark and the list of items. onCreate
 * binds the views and prepares an empty item list with its adapter. initData then sends a GET
 * request for the order named by the "transportOrderId" extra and the stored user id. The request
 * callback shows and hides a shared progress dialog, and on a valid reply updateData fills every
 * view and appends the items to the adapter's list. Tapping the underlined order number opens the
 * barcode screen for that order's sn.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrotia.R;
import net.velrotia.adapter.OtherTransOrderDetailsAdapter;
import net.velrotia.bean.OtherTransOrderDetailsVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonListView;

public class OtherTransOrderDetailsActivity extends AbstractActivity {

    private static final String TAG = OtherTransOrderDetailsActivity.class.getSimpleName();
    private CommonListView mListView;
    private List<OtherTransOrderDetailsVO.DataBean.ItemListBean> mDataList;
    private OtherTransOrderDetailsAdapter mOtherTransOrderDetailsAdapter;
    private String transportOrderId;
    private String userId;
    private RestRequest mRestRequest;
    private String priceStr;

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
    private TextView otherTransOrderSum;
    private TextView otherTransOrderState;
    private TextView otherTransOrderPaytype;
    private TextView otherTransOrderRemark;
    private TextView otherTransOrderferMoney;

    private TextView mTittleText;
    private ImageButton backBtn;
    private SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_trans_order_details);
        initView();
        initData();
    }

    private void initView() {

        delivererName = (TextView) findViewById(R.id.deliverer_name);
        delivererUser = (TextView) findViewById(R.id.deliverer_user);
        delivererTel = (TextView) findViewById(R.id.deliverer_tel);
        delivererStation = (TextView) findViewById(R.id.deliverer_station);

        receiverName = (TextView) findViewById(R.id.receiver_name);
        receiverUser = (TextView) findViewById(R.id.receiver_user);
        receiverTel = (TextView) findViewById(R.id.receiver_tel);
        receiverStation = (TextView) findViewById(R.id.receiver_station);


        otherTransOrderYunfei = (TextView) findViewById(R.id.otherTrans_details_yunfei);
        otherTransOrderDaishou = (TextView) findViewById(R.id.otherTrans_details_daishou);
        otherTransOrderNo = (TextView) findViewById(R.id.otherTrans_details_no);
        otherTransOrderDate = (TextView) findViewById(R.id.otherTrans_details_date);
        otherTransOrderSum = (TextView) findViewById(R.id.otherTrans_details_sum);
        otherTransOrderState = (TextView) findViewById(R.id.orderTrans_details_status_tv);
        otherTransOrderPaytype = (TextView) findViewById(R.id.otherTrans_details_paytype);
        otherTransOrderRemark = (TextView) findViewById(R.id.otherTrans_details_remark);
        mRemarkll = (LinearLayout) findViewById(R.id.otherTrans_details_remark_ll);
        otherTransOrderferMoney = (TextView) findViewById(R.id.transferMoney);
        mListView = (CommonListView) findViewById(R.id.otherTrans_details_lv);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        mTittleText = (TextView)findViewById(R.id.titleText);
        mTittleText.setText("运输单详情");
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both ids are read here so that initData can put them into its URL. A missing userId
        // preference yields the text "0".
        transportOrderId = getIntent().getStringExtra("transportOrderId");
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        // The adapter is built from this list. updateData fills the same list later and then
        // notifies the adapter.
        mDataList = new ArrayList<>();
        mOtherTransOrderDetailsAdapter = new OtherTransOrderDetailsAdapter(mDataList, this);
        mListView.setAdapter(mOtherTransOrderDetailsAdapter);

    }


    private void initData() {
        // The query is built by plain concatenation of the two ids. The reply type given to the
        // builder is the type that onSuccess receives.
        String url = "https://api.carservice.example/admin/transportOrder/info.jhtml?userId=" + userId + "&transportOrderId=" + transportOrderId;
        mRestRequest = new RestRequest.Builder<OtherTransOrderDetailsVO>()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .setContext(this)
                .clazz(OtherTransOrderDetailsVO.class)
                .build();

        // onStart shows and onFinish hides the single progress dialog through showProgress.
        mRestRequest.request(new RestCallbackUtils<OtherTransOrderDetailsVO>(this) {
            @Override
            public void onSuccess(OtherTransOrderDetailsVO otherTransOrderDetailsVO) {
                // A reply counts as valid only if isSuccess() is true and its status equals 200.
                // Anything else shows the server message in a toast and leaves the views unfilled.
                if (otherTransOrderDetailsVO.isSuccess() && otherTransOrderDetailsVO.getStatus()==200) {
                    updateData(otherTransOrderDetailsVO);

                } else {
                    Toast.makeText(OtherTransOrderDetailsActivity.this, otherTransOrderDetailsVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a request failure, the exception message is shown and the views stay
                // unfilled.
                Toast.makeText(OtherTransOrderDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                OtherTransOrderDetailsActivity.this.showProgress(false);
            }

            @Override
            public void onStart() {
                OtherTransOrderDetailsActivity.this.showProgress(true);
            }
        });


    }

    private ProgressDialog progress;
    private RelativeLayout  loadingLayout;
    private LinearLayout mRemarkll;

    /**
     * The dialog is created on first use and reused afterwards, so each show and hide call from
     * the callback acts on one instance. Touches outside it do not dismiss it.
     */
    public void showProgress(boolean show) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (show) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

    private void updateData(OtherTransOrderDetailsVO otherTransOrderDetailsVO) {
        delivererName.setText(otherTransOrderDetailsVO.getData().getDelivererSupplierName());
        delivererUser.setText(otherTransOrderDetailsVO.getData().getDelivererName());
        delivererTel.setText(otherTransOrderDetailsVO.getData().getDelivererPhone());
        delivererStation.setText(otherTransOrderDetailsVO.getData().getStartStationName());

        receiverName.setText(otherTransOrderDetailsVO.getData().getReceiverName());
        receiverUser.setText(otherTransOrderDetailsVO.getData().getReceiverConsignee());
        receiverTel.setText(otherTransOrderDetailsVO.getData().getReceiverMobileNo());
        receiverStation.setText(otherTransOrderDetailsVO.getData().getAddress());

        // The sn is held in a final local so the click listener below can capture it.
        final String sn = otherTransOrderDetailsVO.getData().getSn();
        otherTransOrderYunfei.setText(otherTransOrderDetailsVO.getData().getTotalFreight());
        otherTransOrderDaishou.setText(otherTransOrderDetailsVO.getData().getTotalAmount());
        otherTransOrderNo.setText(otherTransOrderDetailsVO.getData().getSn());
        // Concatenating with an empty string turns the quantity into text. If the quantity is an
        // int, passing it directly would pick setText(int), which expects a string resource id.
        otherTransOrderSum.setText(""+otherTransOrderDetailsVO.getData().getItemQuantity());
        // The order date is taken as epoch milliseconds and shown to the second, in the device's
        // default time zone.
        otherTransOrderDate.setText(simpleDateFormat.format(new Date(otherTransOrderDetailsVO.getData().getOrderDate())));
        otherTransOrderPaytype.setText(otherTransOrderDetailsVO.getData().getFreightPayTypeName());
        otherTransOrderRemark.setText(otherTransOrderDetailsVO.getData().getRemark());
        otherTransOrderState.setText(otherTransOrderDetailsVO.getData().getStatusName());
        otherTransOrderferMoney.setText(otherTransOrderDetailsVO.getData().getTransferMoneyInfo());
        // This check runs after the remark was set, so an empty or null remark is replaced with
        // "无".
        if(TextUtils.isEmpty(otherTransOrderDetailsVO.getData().getRemark())){
            otherTransOrderRemark.setText("无");
        }

        // Only the exact status name "交易完成" gets colour cor2. Every other status, including a null
        // name, gets btn_commit.
        if("交易完成".equals(otherTransOrderDetailsVO.getData().getStatusName())){
            otherTransOrderState.setTextColor(getResources().getColor(R.color.cor2));
        }else{
            otherTransOrderState.setTextColor(getResources().getColor(R.color.btn_commit));
        }

        // The underline is added to the existing paint flags; it marks the order number as
        // tappable.
        otherTransOrderNo.setPaintFlags(otherTransOrderNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        otherTransOrderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OtherTransOrderDetailsActivity.this,BarcodeActivity.class);
                intent.putExtra("sn",sn);
                startActivity(intent);
            }
        });
        // Items are appended, not replaced. This works because initData is called only from
        // onCreate, so updateData fills the list once.
        mDataList.addAll(otherTransOrderDetailsVO.getData().getItemList());
        mOtherTransOrderDetailsAdapter.notifyDataSetChanged();
    }
}
