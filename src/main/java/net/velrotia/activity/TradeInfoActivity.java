/*
 * Shows a trade summary for one member. On creation it reads the member id and garage name from
 * the launching intent, binds the views, then sends one GET request. The TradeInfoVO reply fills
 * in the order, wholesale, inquiry and purchase figures. The loading overlay appears in the
 * request's start callback and is hidden in its finish callback. Only a successful reply attaches
 * this activity as click listener on the four section rows, and onClick then opens the matching
 * detail list with the same member id.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.TradeInfoVO;
import net.velrotia.util.PreferenceUtil;

/**
 * Describe: 交易信息
 */
public class TradeInfoActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Besides naming the class, the tag is passed to RestRequest as the request flag.
     */
    private final static String TAG = TradeInfoActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    /**
     * Member whose figures are shown; it is 0 when the launching intent lacks the memberId extra,
     * and it is forwarded unchanged to every detail screen.
     */
    private long memberId;
    private String garageName;
    private LinearLayout orderLL,batchLL,inquiryLL,purchaseLL;
    private TextView orderNumTV,orderMoneyTV,orderTimeTV,batchNumTV,batchPercentTV,batchTimeTV,
            inquiryNumTV,inquiryPercentTV,inquiryTimeTV,purchaseNumTV;
    RelativeLayout loadingLayout;
    /**
     * Formats the epoch-millisecond timestamps in the reply as year-month-day, with no time part.
     */
    private SimpleDateFormat create_simple = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_info);
        memberId = getIntent().getLongExtra("memberId", 0);
        garageName = getIntent().getStringExtra("garage_name");
        // Views must be bound before loadDatas runs, because its callbacks write to them and
        // toggle loadingLayout.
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
        titleText.setText("交易信息");
        orderLL = (LinearLayout) findViewById(R.id.tradeinfo_order_LL);//订单
        orderNumTV = (TextView) findViewById(R.id.tradeinfo_orderNum_TV);//订单数
        orderMoneyTV = (TextView) findViewById(R.id.tradeinfo_orderMoney_TV);//订单金额
        orderTimeTV = (TextView) findViewById(R.id.tradeinfo_orderTime_TV);//最近成交
        batchLL = (LinearLayout) findViewById(R.id.tradeinfo_batch_LL);//批发
        batchNumTV = (TextView) findViewById(R.id.tradeinfo_batchNum_TV);//批发单数
        batchPercentTV = (TextView) findViewById(R.id.tradeinfo_batchPercent_TV);//成功率
        batchTimeTV = (TextView) findViewById(R.id.tradeinfo_batchTime_TV);//最近报价
        inquiryLL = (LinearLayout) findViewById(R.id.tradeinfo_inquiry_LL);//询价
        inquiryNumTV = (TextView) findViewById(R.id.tradeinfo_inquiryNum_TV);//询价单数
        inquiryPercentTV = (TextView) findViewById(R.id.tradeinfo_inquiryPercent_TV);//报价率
        inquiryTimeTV = (TextView) findViewById(R.id.tradeinfo_inquiryTime_TV);//最近报价
        purchaseLL = (LinearLayout) findViewById(R.id.tradeinfo_purchase_LL);//求购
        purchaseNumTV = (TextView) findViewById(R.id.tradeinfo_purchaseNum_TV);//求购数
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    public void loadDatas() {
        // The user id comes from preferences and falls back to 0 when none is stored; both ids are
        // concatenated into the query string as they are.
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String url = "https://api.service.example/orders/admins/member/orderSummary.jhtml?userId=" + userId + "&memberId=" + memberId;
        // The reply body is parsed into TradeInfoVO, and the base context rather than the activity
        // is handed to the request.
        final RestRequest request = new RestRequest.Builder<>().url(url)
                .flag(TAG).method(HttpMethod.GET)
                .setContext(this.getBaseContext())
                .clazz(TradeInfoVO.class).build();
        request.request(new RestCallback<TradeInfoVO>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(TradeInfoVO tradeInfoVO) {
                // On an unsuccessful reply nothing is filled in and no row gets a click listener,
                // so the screen keeps its layout defaults and ignores taps.
                if (tradeInfoVO.isSuccess()){
                    TradeInfoVO.RowsBean data = tradeInfoVO.getRows();
                    //订单数
                    orderNumTV.setText(data.getSaleOrderNum() + "单");
                    //订单金额
                    orderMoneyTV.setText(data.getSaleOrderTotalAmount()+"");
                    //最近成交
                    if(data.getSaleOrderLatestDate()==0){
                        // A timestamp of 0 means there is no deal yet, so placeholder text
                        // replaces the date; the wholesale and inquiry blocks below follow the
                        // same rule.
                        orderTimeTV.setText("暂无成交");
                    }else{
                        orderTimeTV.setText(create_simple.format(new Date(data.getSaleOrderLatestDate())));
                    }
                    //批发
                    int bulkOrderNum = (int) data.getBulkOrderNum();
                    // The count is cast to int for display, e.g. 12 prints as 12单.
                    batchNumTV.setText(bulkOrderNum + "单");
                    // The pattern 0 keeps no decimals and rounds, so a computed 66.7 shows as 67.
                    NumberFormat formatter = new DecimalFormat("0");
                    // Checking for a zero count avoids dividing by zero; with no orders the label
                    // is fixed to 0(0%).
                    if (data.getBulkOrderNum()!=0){
                        Double bulckNum = new Double(data.getBulkOrderSuccessNum()/data.getBulkOrderNum()*100);
                        String bulck = formatter.format(bulckNum);
                        // The label puts the order count before the rate, e.g. 3 orders with a
                        // computed 66.7 give 3(67%).
                        batchPercentTV.setText(bulkOrderNum + "(" + bulck + "" + "%)");
                    }else{
                        batchPercentTV.setText("0(0%)");
                    }
                    //批发最近报价
                    if (data.getBulkOrderLatestDate() == 0) {
                        batchTimeTV.setText("暂无成交");
                    } else {
                        batchTimeTV.setText(create_simple.format(new Date(data.getBulkOrderLatestDate())));
                    }
                    //询价
                    int enquiryOrderNum = (int) data.getEnquiryOrderNum();
                    inquiryNumTV.setText(enquiryOrderNum + "单");
                    // Uses the same zero guard and count(rate%) layout as the wholesale block,
                    // reusing the same formatter.
                    if (data.getEnquiryOrderNum()!=0){
                        Double inquiryNum = new Double(data.getEnquiryOrderSuccessNum()/data.getEnquiryOrderNum()*100);
                        String inquiry = formatter.format(inquiryNum);
                        inquiryPercentTV.setText(enquiryOrderNum + "(" + inquiry + "" + "%)");
                    }else{
                        inquiryPercentTV.setText("0(0%)");
                    }
                    //询价最近报价
                    if (data.getEnquiryOrderLatestDate() == 0) {
                        inquiryTimeTV.setText("暂无成交");
                    } else {
                        inquiryTimeTV.setText(create_simple.format(new Date(data.getEnquiryOrderLatestDate())));
                    }
                    //求购
                    purchaseNumTV.setText(data.getProductTypeNum() +"种");
                    //点击事件
                    orderLL.setOnClickListener(TradeInfoActivity.this);
                    // Together with the order row just above, the rows become clickable only here,
                    // after data has arrived, so none can be opened while loading or after an
                    // unsuccessful reply.
                    batchLL.setOnClickListener(TradeInfoActivity.this);
                    inquiryLL.setOnClickListener(TradeInfoActivity.this);
                    purchaseLL.setOnClickListener(TradeInfoActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception message is shown as a short toast.
                Toast.makeText(TradeInfoActivity.this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objects) {
                // Hides the overlay that onStart made visible.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each row opens its detail list; the first three pass the garage name, the member id and
        // a come marker naming this screen, while the purchase row passes only the member id.
        switch (view.getId()){
            case R.id.tradeinfo_order_LL:
                Intent intent = new Intent(this,OrderActivity.class);
                intent.putExtra("garage_name", garageName);
                intent.putExtra("memberId",memberId);
                intent.putExtra("come", "TradeInfoActivity");
                startActivity(intent);
                break;
            case R.id.tradeinfo_batch_LL:
                Intent it = new Intent(this,BatchListActivity.class);
                it.putExtra("garage_name", garageName);
                it.putExtra("memberId",memberId);
                it.putExtra("come", "TradeInfoActivity");
                startActivity(it);
                break;
            case R.id.tradeinfo_inquiry_LL:
                Intent it1 = new Intent(this,InquiryListActivity.class);
                it1.putExtra("garage_name", garageName);
                it1.putExtra("memberId",memberId);
                it1.putExtra("come", "TradeInfoActivity");
                startActivity(it1);
                break;
            case R.id.tradeinfo_purchase_LL:
                Intent it2 = new Intent(this,GaragePurchaseActivity.class);
                it2.putExtra("memberId",memberId);
                startActivity(it2);
                break;
        }
    }

}
