/*
 * Shows delivery statistics for a delivery center: counts of garages, orders and products for sale
 * orders and for transport orders, plus a total product count. Filters are chosen in two other
 * activities started for a result. Each result updates the matching field, and initData repeats
 * the POST with the new values. A deliveryCenterId of -1 and dates of 0 act as "not set" and are
 * left out of the request.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.bean.DeliverCountVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

/**
 * 发货统计
 */
public class DeliverCountActivity extends AbstractActivity {
    private static final String TAG = DeliverCountActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    private ImageButton filter_btn;
    private LinearLayout filter_LL;
    private TextView deliverCenterText;
    private TextView garageNumOrderText;
    private TextView orderNumOrderText;
    private TextView productNumOrderText;
    private TextView garageNumTransportText;
    private TextView orderNumTransportText;
    private TextView productNumTransportText;
    private TextView totalNumText;

    private long userId;
    private long deliveryCenterId;
    private long startDate;
    private long endDate;

    private ProgressDialog dialog;
    private RestRequest restRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_count);

        initUI();
        initData();
    }

    private void initUI() {
        // These sentinel values mean no filter; initData skips any parameter that still holds
        // them.
        startDate = 0;
        endDate = 0;
        deliveryCenterId = -1;
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Read once here and sent with every query; 0 when nothing is stored.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);


        titleText = (TextView) findViewById(R.id.titleText);
        garageNumOrderText = (TextView) findViewById(R.id.garageNumOrderText);
        orderNumOrderText = (TextView) findViewById(R.id.orderNumOrderText);
        productNumOrderText = (TextView) findViewById(R.id.productNumOrderText);
        garageNumTransportText = (TextView) findViewById(R.id.garageNumTransportText);
        orderNumTransportText = (TextView) findViewById(R.id.orderNumTransportText);
        productNumTransportText = (TextView) findViewById(R.id.productNumTransportText);
        totalNumText = (TextView) findViewById(R.id.totalNumText);

        filter_LL = (LinearLayout) findViewById(R.id.filter_LL);
        // Request code 0 picks a delivery center and 1 picks the date range; onActivityResult uses
        // these codes to tell the results apart.
        filter_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DeliverCountActivity.this,DeliverCountCenterActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        filter_btn = (ImageButton) findViewById(R.id.filter_btn);
        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DeliverCountActivity.this,DeliverCountFilterActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing and triggers no reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 0://配送中心
                    // A result without the extra yields 0, not the -1 sentinel, so 0 is then sent
                    // as deliveryCenterId.
                    deliveryCenterId = data.getLongExtra("deliveryCenterId", 0);
                    initData();
                    break;
                case 1://日期起止
                    // Each date falls back to 0 when absent, which initData treats as unset, so a
                    // range may carry only one bound.
                    startDate = data.getLongExtra("startDate", 0);
                    endDate = data.getLongExtra("endDate", 0);
                    initData();
                    break;
            }
        }
    }

    private void initData(){
        // The dialog is shown before the request and closed in onFinish, which checks isShowing
        // first.
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // For example, the defaults send only userId, while center 7 with no dates adds
        // deliveryCenterId 7 and nothing else.
        if(deliveryCenterId != -1) {
            map.put("deliveryCenterId", deliveryCenterId);
        }
        if(startDate != 0){
            map.put("startDate", startDate);
        }
        if(endDate != 0){
            map.put("endDate", endDate);
        }
        String url = "https://api.service-host.example/deliveryCenter/express/deliveringStat.jhtml";

        restRequest = new RestRequest.Builder<DeliverCountVO>()
                .method(HttpMethod.POST)
                .url(url)
                .flag(TAG)
                .params(map)
                .setContext(this)
                .clazz(DeliverCountVO.class)
                .build();

        restRequest.request(new RestCallbackUtils<DeliverCountVO>(this) {
            @Override
            public void onSuccess(DeliverCountVO o) {
                // A reply with isSuccess false leaves the previous figures on screen and shows the
                // server message.
                if (o.isSuccess()) {
                    updateData(o.getData());
                } else {
                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                // The message is shown here before the base class handles the failure.
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
    private void updateData(DeliverCountVO.DataBean data){
        // The title is rebuilt from the center name in each reply.
        titleText.setText("发货统计-" + data.getDeliveryCenterName());
        int totalNum = 0;
        // A missing sale or transport block is shown as zeros and adds nothing to the total.
        if(data.getSaleOrderStat() != null){
            garageNumOrderText.setText(data.getSaleOrderStat().getGarageNum() + "家");
            orderNumOrderText.setText(data.getSaleOrderStat().getSaleOrderNum() + "单");
            productNumOrderText.setText(data.getSaleOrderStat().getProductQuantity() + "件");
            totalNum += data.getSaleOrderStat().getProductQuantity();
        }else{
            garageNumOrderText.setText("0家");
            orderNumOrderText.setText("0单");
            productNumOrderText.setText("0件");
        }
        if(data.getTransportOrderStat() != null){
            garageNumTransportText.setText(data.getTransportOrderStat().getGarageNum() + "家");
            orderNumTransportText.setText(data.getTransportOrderStat().getTransportOrderNum() + "单");
            productNumTransportText.setText(data.getTransportOrderStat().getProductQuantity() + "件");
            totalNum += data.getTransportOrderStat().getProductQuantity();
        }else{
            garageNumTransportText.setText("0家");
            orderNumTransportText.setText("0单");
            productNumTransportText.setText("0件");
        }
        // The total is the sum of the two product quantities; for example, 12 sale items and 5
        // transport items give 17.
        totalNumText.setText("商品总数合计：" + totalNum + "件");
    }
}
