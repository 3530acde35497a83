/*
 * Collects the filter criteria for MyGarageActivity and returns them as a result. Status and site
 * are chosen in child screens started with request code 100, and onActivityResult stores their
 * replies in isAcquisition and deliveryCenterId. The order-count and amount ranges are typed in.
 * Confirming parses the four range fields, turns blank ones into -1, packs everything into extras
 * with result code 202, hides the keyboard and finishes.
 */
package net.velrotia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

//我的汽修站筛选
public class MyGarageFilterActivity extends AbstractActivity implements View.OnClickListener{


    private LinearLayout filterStatueLL;
    private TextView filterStatueTV;
    private LinearLayout filterSiteLL;
    private TextView filterSiteTV;
    private EditText filterNumfromET;
    private EditText filterNumtoET;
    private EditText filterMoneyfromET;
    private EditText filterMoneytoET;
    private TextView filterOkTV;
    private TextView filterResetTV;

    /**
     * 0 until a site is chosen. MyGarageActivity treats 0 as no site filter.
     */
    long deliveryCenterId;  //物流点id
    /**
     * Set from the status screen's reply (0 for 全部, 1 for 已采集, 2 for 未采集); reset sets 0.
     */
    private int isAcquisition = 0;  //是否已采集  0为全部,1为已采,2为未采
    /**
     * Confirming overwrites all four range bounds from the text fields before they are sent, so
     * their starting values never leave this screen.
     */
    int minOrderNum = -1;   //筛下单数区间的从多少到多少，-1为选择全部
    int maxOrderNum = -1;   //筛下单数区间的从多少到多少，-1为选择全部
    int minOrderAmount = 1;   //筛选下单金额的从多少到多少
    int maxOrderAmount = -1;   //筛选下单金额的从多少到多少

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_garage_filter);
        initView();
    }

    private void initView() {
        filterResetTV = (TextView) findViewById(R.id.filter_reset);
        filterOkTV = (TextView) findViewById(R.id.filter_ok);
        filterStatueLL = (LinearLayout) findViewById(R.id.filter_statue_ll);
        filterStatueTV = (TextView) findViewById(R.id.filter_statue_tv);
        filterSiteLL = (LinearLayout) findViewById(R.id.filter_site_ll);
        filterSiteTV = (TextView) findViewById(R.id.filter_site_tv);
        filterNumfromET = (EditText) findViewById(R.id.filter_numfrom_et);
        filterNumtoET = (EditText) findViewById(R.id.filter_numto_et);
        filterMoneyfromET = (EditText) findViewById(R.id.filter_moneyfrom_et);
        filterMoneytoET = (EditText) findViewById(R.id.filter_moneyto_et);

        filterResetTV.setOnClickListener(this);
        filterStatueLL.setOnClickListener(this);
        filterSiteLL.setOnClickListener(this);
        filterOkTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Clears what is shown and typed, and returns isAcquisition and deliveryCenterId to
            // their initial values.
            case R.id.filter_reset:
                filterStatueTV.setText("全部");
                filterSiteTV.setText("全部");
                isAcquisition = 0;
                deliveryCenterId = 0;
                filterNumfromET.setText("");
                filterNumtoET.setText("");
                filterMoneyfromET.setText("");
                filterMoneytoET.setText("");

                break;
            case R.id.filter_ok:
                // Any field that is not an int, such as "12a" or a number beyond int range, shows
                // a toast. The break then keeps the screen open without a result, and fields
                // parsed before the bad one keep their new values.
                try {
                if(filterNumfromET.getText().toString().equals("")){
                    minOrderNum=-1;
                }else{
                    minOrderNum= Integer.parseInt(filterNumfromET.getText().toString());
                }
                if(filterNumtoET.getText().toString().equals("")){
                    maxOrderNum=-1;
                }else{
                    maxOrderNum= Integer.parseInt(filterNumtoET.getText().toString());
                }
                if(filterMoneyfromET.getText().toString().equals("")){
                    minOrderAmount=-1;
                }else{
                    minOrderAmount= Integer.parseInt(filterMoneyfromET.getText().toString());
                }
                if(filterMoneytoET.getText().toString().equals("")){
                    maxOrderAmount=-1;
                }else{
                    maxOrderAmount= Integer.parseInt(filterMoneytoET.getText().toString());
                }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "请输入有效的整数", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Used only to carry the extras: setResult hands it to MyGarageActivity's
                // onActivityResult with code 202, where each key is read back.
                Intent intent1 = new Intent(this,MyGarageActivity.class);
                intent1.putExtra("isAcquisition",isAcquisition);
                intent1.putExtra("deliveryCenterId",deliveryCenterId);
                intent1.putExtra("minOrderNum",minOrderNum);
                intent1.putExtra("maxOrderNum",maxOrderNum);
                intent1.putExtra("minOrderAmount",minOrderAmount);
                intent1.putExtra("maxOrderAmount",maxOrderAmount);
                setResult(202,intent1);

                //把光标存在的输入法取消显示
                InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);

                finish();

                break;
            case R.id.filter_statue_ll:
                // The status screen replies with result code 103, handled in onActivityResult.
                Intent it = new Intent(this,FilterStatusActivity.class);
                startActivityForResult(it, 100);
                break;
            case R.id.filter_site_ll:
                // The "from" value of 1 is passed to the site screen, which replies with result
                // code 105.
                Intent intent = new Intent(this,FilterSiteActivity.class);
                intent.putExtra("from",1);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps the returned label to isAcquisition. Any label other than the three known ones
        // updates the text but leaves isAcquisition as it was.
        if(requestCode == 100 && resultCode == 103) {
            String status = data.getStringExtra("status");
            filterStatueTV.setText(status);
            if(status.equals("全部")){
                isAcquisition = 0 ;
            }else if(status.equals("已采集")){
                isAcquisition=1;
            }else if(status.equals("未采集")){
                isAcquisition=2;
            }
        }

        if(requestCode == 100 && resultCode == 105){
            String siteName = data.getStringExtra("siteName");
            // With no siteId extra this becomes -1, which MyGarageActivity would treat as a real
            // filter, since only 0 is left out.
            deliveryCenterId = data.getLongExtra("siteId",-1);
            filterSiteTV.setText(siteName);
        }
    }
}
