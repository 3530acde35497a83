/*
 * Collects minimum and maximum order-count and order-amount bounds from four text fields and
 * returns them to the caller. Confirm parses each field as an int, with an empty field meaning -1,
 * sets the result with code 302 and closes; reset only clears the fields.
 */
package net.velrotia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 供应商筛选条件
 * */

public class SupplierFilterActivity extends AbstractActivity implements View.OnClickListener{

    private TextView filterResetTV; //重置筛选条件
    private TextView filterOkTV; //确认筛选条件
    private EditText filterNumfromET; //订单数从
    private EditText filterNumtoET; //订单数到
    private EditText filterMoneyfromET; //订单金额从
    private EditText filterMoneytoET; //订单金额到

    /**
     * Every bound is reassigned on confirm before it is sent, so these starting values are never
     * returned; -1 stands for no bound.
     */
    int minOrderNum = -1, maxOrderNum = -1, minOrderAmount = 1, maxOrderAmount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_filter);
        initView();
    }

    private void initView() {

        filterResetTV = (TextView) findViewById(R.id.filter_reset);
        filterOkTV = (TextView) findViewById(R.id.filter_ok);
        filterNumfromET = (EditText) findViewById(R.id.filter_numfrom_et);
        filterNumtoET = (EditText) findViewById(R.id.filter_numto_et);
        filterMoneyfromET = (EditText) findViewById(R.id.filter_moneyfrom_et);
        filterMoneytoET = (EditText) findViewById(R.id.filter_moneyto_et);

        filterResetTV.setOnClickListener(this);
        filterOkTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_reset: //重置筛选条件
                // Clearing does not touch the int fields; they are recomputed from the text on the
                // next confirm.
                filterNumfromET.setText("");
                filterNumtoET.setText("");
                filterMoneyfromET.setText("");
                filterMoneytoET.setText("");
                break;
            case R.id.filter_ok: //确认筛选条件

                        // Fields are parsed in order, for example "5", "", "", "200" gives 5, -1,
                        // -1, 200. Text such as "12a" or a value beyond int range throws
                        // NumberFormatException: the toast shows, break leaves the screen open
                        // without a result, and bounds parsed before the bad field keep their new
                        // values.
                        try {
                        if(filterNumfromET.getText().toString().equals(""))
                            minOrderNum = -1;
                        else minOrderNum = Integer.parseInt(filterNumfromET.getText().toString());
                        if(filterNumtoET.getText().toString().equals(""))
                            maxOrderNum = -1;
                        else  maxOrderNum = Integer.parseInt(filterNumtoET.getText().toString());
                        if(filterMoneyfromET.getText().toString().equals(""))
                            minOrderAmount = -1;
                        else   minOrderAmount = Integer.parseInt(filterMoneyfromET.getText().toString());
                        if(filterMoneytoET.getText().toString().equals(""))
                            maxOrderAmount = -1;
                        else   maxOrderAmount = Integer.parseInt(filterMoneytoET.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(this, "请输入有效的整数", Toast.LENGTH_SHORT).show();
                            break;
                        }


                        Intent intent = new Intent(this,SupplierListActivity.class);
                        intent.putExtra("minOrderNum",minOrderNum);
                        intent.putExtra("maxOrderNum",maxOrderNum);
                        intent.putExtra("minOrderAmount",minOrderAmount);
                        intent.putExtra("maxOrderAmount",maxOrderAmount);
                        // The intent only carries the four bounds as extras; setResult hands it
                        // back to the caller with code 302.
                        setResult(302, intent);

                        // Hides the soft keyboard from the focused field before the activity
                        // finishes.
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        finish();

                break;
        }
    }
}
