/*
 * Shows a garage's account balance that was passed in the intent and opens the recharge or deduct
 * screen for it. onCreate first copies the five garage values out of the intent, then binds the
 * views and shows the balance, then wires the two buttons. The buttons pass those same values on
 * unchanged. Because the balance is formatted in initView, getParams_2 must run before it. The
 * balance is read once in onCreate and is not reloaded here.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FinanceInfoActivity extends AbstractActivity {

    private ImageButton backBtn;
    private TextView titleText;
    private TextView balanceTV;
    private Button rechargeBtn;
    private Button deductBtn;
    /**
     * Always shows two decimals. For example, 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    private String sn;
    private String garageName;//店铺名称
    private String legalName;//负责人姓名
    private double balance;//余额
    private long garageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_info);
        getParams_2();
        initView();
        btnClick();
    }

    /**
     * 接收传递过来的汽修厂数据
     */
    private void getParams_2() {
        sn = getIntent().getStringExtra("sn");
        garageName = getIntent().getStringExtra("garageName");
        legalName = getIntent().getStringExtra("legalName");
        // Missing numeric extras default to 0, so a missing balance shows as "0.00".
        balance = getIntent().getDoubleExtra("balance",0);
        garageId = getIntent().getLongExtra("garageId",0);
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
        titleText.setText("财务信息");
        balanceTV = (TextView) findViewById(R.id.financeInfo_balance_TV);
        rechargeBtn = (Button) findViewById(R.id.financeInfo_recharge_btn);
        deductBtn = (Button) findViewById(R.id.financeInfo_deduct_btn);
        // Shows the balance formatted with df, using the value read from the intent.
        balanceTV.setText("" + df.format(balance));
    }

    /**
     * 设置按钮点击监听
     */
    private void btnClick() {
        // Both buttons send the same five extras, and only the target screen differs.
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(FinanceInfoActivity.this,RechargeActivity.class);
                it.putExtra("sn",sn);
                it.putExtra("garageName",garageName);
                it.putExtra("legalName",legalName);
                // Sends the balance captured at onCreate, not a freshly loaded value.
                it.putExtra("balance",balance);
                it.putExtra("garageId",garageId);
                startActivity(it);
            }
        });
        deductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(FinanceInfoActivity.this,DeductActivity.class);
                it.putExtra("sn",sn);
                it.putExtra("garageName",garageName);
                it.putExtra("legalName",legalName);
                it.putExtra("balance",balance);
                it.putExtra("garageId",garageId);
                startActivity(it);
            }
        });
    }
}
