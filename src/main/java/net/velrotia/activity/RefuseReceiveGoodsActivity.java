/*
 * Screen for rejecting a delivery order. It shows the garage name, order number and payment type
 * taken from the Intent, and asks for a reason. When the Intent enables it, it also lets the user
 * choose how the refund is returned. Submitting posts the order id, reason and refund type; on
 * success a RefreshEvent is posted on the bus and the screen closes. The spinner listener keeps
 * selectedStr in step with the chosen item, and the request maps that string to "deposit" or
 * "online".
 */
package net.velrotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.event.RefreshEvent;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.DistributionConfirmGoodsVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

public class RefuseReceiveGoodsActivity extends Activity {
    private static final String TAG = RefuseReceiveGoodsActivity.class.getSimpleName();

    private ImageButton backBtn;
    private TextView titleText;
    private TextView garageNameTV;
    private TextView orderNumTV;
    private TextView paymentTV;
    private Spinner spinner;
    private EditText reasonET;
    private Button submitBtn;
    private Button cancleBtn;

    private String garageName;
    private String orderNum;
    private String payType;

    private long userId;
    private String sendOrderId;

    /**
     * Defaults to false when the extra is absent, which hides the refund-type row.
     */
    private boolean isShowReturnType;

    private LinearLayout isReturnTypeLL;

    List<String> datas = new ArrayList<>();

    /**
     * Starts equal to the first spinner item, so a refund type is set even if the listener never
     * fires.
     */
    String selectedStr = "返回余额";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_receive_goods);
        getParams_2();
        initView();
        setDatas();
    }

    private void getParams_2() {
        Intent intent = getIntent();
        garageName = intent.getStringExtra("garageName");
        orderNum = intent.getStringExtra("orderNum");
        payType = intent.getStringExtra("payType");
        isShowReturnType = intent.getBooleanExtra("isShowReturnType",false);
        // userId comes from preferences rather than the Intent, with 0 as the fallback.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        sendOrderId = intent.getStringExtra("sendOrderId");

        // Spinner positions index into this list, and doRequest4RefuseGoods compares against these
        // exact strings, so their text and order must stay in step.
        datas.add("返回余额");
        datas.add("原路返回");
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
        titleText.setText("拒收");

        garageNameTV = (TextView) findViewById(R.id.refuse_receive_garageName);
        orderNumTV = (TextView) findViewById(R.id.refuse_receive_orderNum);
        paymentTV = (TextView) findViewById(R.id.refuse_receive_payment);
        spinner = (Spinner) findViewById(R.id.refuse_receive_spinner);
        isReturnTypeLL = (LinearLayout) findViewById(R.id.refuse_receive_returnType);
        reasonET = (EditText) findViewById(R.id.refuse_receive_reason);
        submitBtn = (Button) findViewById(R.id.refuse_receive_submitBtn);
        cancleBtn = (Button) findViewById(R.id.refuse_receive_cancleBtn);
    }

    private void setDatas() {
        garageNameTV.setText(garageName);
        orderNumTV.setText(orderNum);
        paymentTV.setText(payType);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.item_spinner, datas);
        adapter.setDropDownViewResource(R.layout.item_spinner_drowdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight into datas; index 0 means balance and index 1 means
                // the original payment route.
                selectedStr = datas.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Hiding the row does not clear selectedStr, so a hidden row still sends the default
        // "deposit".
        if(!isShowReturnType){
            isReturnTypeLL.setVisibility(View.GONE);
        }else{
            isReturnTypeLL.setVisibility(View.VISIBLE);
        }

    
        System.out.println("--++" + selectedStr);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String refuseStr = reasonET.getText().toString();
                // An empty reason blocks the request and shows a prompt instead.
                if(!TextUtils.isEmpty(refuseStr)){
                    doRequest4RefuseGoods(refuseStr);
                }else{
                    Toast.makeText(RefuseReceiveGoodsActivity.this, "请输入退货内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 拒收
     */
    private void doRequest4RefuseGoods(String refuseStr) {
        String url = "https://api.autorepair.example/deliveryman/sendOrder/rejectOrder.jhtml";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("sendOrderId", sendOrderId);//服务单Id
        map.put("reason", refuseStr);//拒绝原因

        // A selectedStr matching neither string leaves refundType out of the request.
        if(selectedStr.equals("返回余额")){
            map.put("refundType","deposit");
        }else if(selectedStr.equals("原路返回")){
            map.put("refundType","online");
        }

        Logger.i(map.toString());
        RestRequest cancelOrderRest = new RestRequest.Builder<>()
                .method(HttpMethod.POST)
                .url(url)
                .params(map)
                .flag(TAG)
                .clazz(DistributionConfirmGoodsVO.class)
                .setContext(getBaseContext()).build();
        cancelOrderRest.request(new RestCallbackUtils<DistributionConfirmGoodsVO>(getBaseContext()) {
            @Override
            public void onSuccess(DistributionConfirmGoodsVO o) {
                // Only on success is the refresh event posted and the screen closed; otherwise the
                // server's msg is shown and the form stays open for another try.
                if (o.getSuccess()) {//成功
                    Toast.makeText(RefuseReceiveGoodsActivity.this, "拒收成功", Toast.LENGTH_SHORT).show();
                    RefreshEvent refreshEvent = new RefreshEvent();
                    BusProvider.getInstance().post(refreshEvent);
                    finish();
                } else {
                    Toast.makeText(RefuseReceiveGoodsActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
