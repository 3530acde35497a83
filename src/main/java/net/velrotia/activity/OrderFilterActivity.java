/*
 * Collects order-list filter choices on one screen and returns them to the calling activity as a
 * result. Start and end dates come from date pickers and are kept as text in the two date views.
 * Status and site come from child screens started with request code 100; their replies (result
 * codes 103 and 105) set the status and cityId fields. The OK button parses the date texts into
 * epoch milliseconds, rejects a start later than the end, and returns everything with result code
 * 533 before finishing. The reset button clears every choice.
 */
package net.velrotia.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.velrotia.R;

public class OrderFilterActivity extends AbstractActivity implements View.OnClickListener {

    private TextView filterResetTV,
            startTimeTV,
            endTimeTV,
            filterStatueTV,
            filterSiteTV;
    private LinearLayout startTimeLL,
            endTimeLL,
            filterStatueLL,
            filterSiteLL;
    private TextView   filterOkTV;
    String status;
    /**
     * This pattern has no zero padding, so it matches the text the pickers write. It parses in the
     * default time zone, so each date becomes local midnight.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    private boolean isQueryAll = true;
    String startDate=null;
    String endDate=null;
    /**
     * Site id sent with the OK result. It is 0 until a site is picked or after reset.
     */
    long cityId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        initView();

    }

    private void initView() {
        filterResetTV = (TextView) findViewById(R.id.filter_reset);
        filterOkTV = (TextView) findViewById(R.id.filter_ok);
        startTimeLL = (LinearLayout) findViewById(R.id.filter_startTime_ll);
        startTimeTV = (TextView) findViewById(R.id.filter_startTime_tv);
        endTimeLL = (LinearLayout) findViewById(R.id.filter_endTime_ll);
        endTimeTV = (TextView) findViewById(R.id.filter_endTime_tv);
        filterStatueLL = (LinearLayout) findViewById(R.id.filter_statue_ll);
        filterStatueTV = (TextView) findViewById(R.id.filter_statue_tv);
        filterSiteLL = (LinearLayout) findViewById(R.id.filter_site_ll);
        filterSiteTV = (TextView) findViewById(R.id.filter_site_tv);

        filterResetTV.setOnClickListener(this);
        filterStatueLL.setOnClickListener(this);
        startTimeLL.setOnClickListener(this);
        endTimeLL.setOnClickListener(this);
        filterSiteLL.setOnClickListener(this);
        filterOkTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Today's date is read on every click and becomes the initial selection of both date
        // pickers. Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH);//获取月份
        int day = ca.get(Calendar.DATE);//获取日

        switch (view.getId()) {
            case R.id.filter_reset:
                filterStatueTV.setText("全部");
                filterSiteTV.setText("全部");
                // With the texts cleared, the OK branch reads empty strings and sends 0 for both
                // dates, meaning no bound.
                startTimeTV.setText(null);
                endTimeTV.setText(null);
                status = null;
                cityId = 0;

                break;

            case R.id.filter_ok:
                try {
                    long startSecond  = 0;
                    startDate = startTimeTV.getText().toString();
                    if(!TextUtils.isEmpty(startDate)) {
                        startSecond = sdf.parse(startDate).getTime();
                    }

                    long endSecond = 0;
                    endDate = endTimeTV.getText().toString();
                    if(!TextUtils.isEmpty(endDate)) {
                        endSecond = sdf.parse(endDate).getTime();
                    }

                    // The order check applies only when an end date was chosen, since endSecond 0
                    // means none. An empty start gives 0 and always passes. If the start parses to
                    // a later day than the end, the toast shows and the screen stays open, because
                    // this break leaves the switch without finishing.
                    if(startSecond>endSecond && endSecond!=0) {

                        Toast.makeText(getBaseContext(),"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                        break;
                    }else {

                        Intent intent = new Intent(this, MyGarageActivity.class);
                        intent.putExtra("startDate",startSecond);
                        intent.putExtra("endDate",endSecond);
                        intent.putExtra("status",status);
                        intent.putExtra("cityId",cityId);
                        // The caller must match result code 533. The extras carry the millisecond
                        // bounds, the status string (null if never chosen or after reset) and
                        // cityId.
                        setResult(533,intent);
                        finish();
                        break;
                    }
                } catch (ParseException e1) {
                    // A date text that fails to parse only logs the trace. No result is set and
                    // the screen stays open.
                    e1.printStackTrace();
                }

                break;

            case R.id.filter_startTime_ll:
                DatePickerDialog startDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1: index 2 is written as 3.
                        // The resulting unpadded text is what sdf parses on OK.
                        startTimeTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);

                startDatePickerDialog.show();
                break;
            case R.id.filter_endTime_ll:

                DatePickerDialog endDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        endTimeTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, year, month, day);
                endDatePickerDialog.show();
                break;
            case R.id.filter_statue_ll:
                Intent it = new Intent(this, FilterStatusActivity.class);
                it.putExtra("from",13);
                // Both child screens share request code 100, so onActivityResult tells their
                // replies apart by result code.
                startActivityForResult(it, 100);
                break;
            case R.id.filter_site_ll:
                Intent intent = new Intent(this, FilterSiteActivity.class);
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
        // Result code 103 is the status screen's reply. Its "status" value is kept for the OK
        // result, and its label goes to the view.
        if (requestCode == 100 && resultCode == 103) {
             status = data.getStringExtra("status");
            String statuTex = data.getStringExtra("statuTex");
            filterStatueTV.setText(statuTex);
        }
        if (requestCode == 100 && resultCode == 105) {
            String siteName = data.getStringExtra("siteName");
            // -1 is the fallback when the reply has no siteId extra.
            cityId = data.getLongExtra("siteId",-1);
            filterSiteTV.setText(siteName);
        }
    }
}
