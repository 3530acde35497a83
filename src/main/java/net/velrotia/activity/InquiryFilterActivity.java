/*
 * Lets the user set an inquiry-list filter (start and end dates, inquiry status, site) and returns
 * it to the caller as an activity result. Date rows open date pickers that write "year-month-day"
 * text, while the status and site rows launch child screens whose results arrive in
 * onActivityResult and fill the status and treePath fields. On OK, the date text is parsed to
 * epoch milliseconds and checked for order, and all four values are sent back before the screen
 * closes.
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

import net.velrotia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InquiryFilterActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Pattern matches the unpadded text the date pickers write into the time fields, so OK can
     * parse it back; parsing uses the default time zone and yields midnight of that day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

    private TextView filterResetTV;
    private TextView filterOkTV;

    private LinearLayout startTimeLL;//开始时间
    private TextView startTimeTV;
    private LinearLayout endTimeLL;//结束时间
    private TextView endTimeTV;
    private LinearLayout filterStatueLL;//询货单状态
    private TextView filterStatueTV;
    private LinearLayout filterSiteLL;//询货商
    private TextView filterSiteTV;

    private boolean isQueryAll = true;

    String startDate = null;
    String endDate = null;
    /**
     * These hold the codes returned by the child screens, not the shown labels; null means no
     * status or site filter was chosen.
     */
    String status;
    String treePath;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        initView();
        Intent data=getIntent();
        from=data.getStringExtra("from");
        // When opened by the screen identified as "BatchFilterQuActivity", the site filter starts
        // preset with the caller's site name and tree path.
        if(from!=null&&from.equals("BatchFilterQuActivity")){
            String siteName = data.getStringExtra("siteName");

            treePath = data.getStringExtra("treePath");
            filterSiteTV.setText(siteName);


        }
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
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        switch (view.getId()) {
            // Reset clears the status and tree path codes, but only the text of the date fields,
            // because OK re-reads the dates from that text.
            case R.id.filter_reset:
                filterStatueTV.setText("全部");
                filterSiteTV.setText("全部");
                startTimeTV.setText(null);
                endTimeTV.setText(null);
                status = null;
                treePath = null;
                break;
            case R.id.filter_ok:

                try {
                    startDate = startTimeTV.getText().toString();
                    // An empty field leaves 0, which the order check below treats as no date
                    // chosen.
                    long startSecond = 0;
                    if(!TextUtils.isEmpty(startDate)){
                        startSecond = sdf.parse(startDate).getTime();
                    }

                    long endSecond = 0;
                    endDate = endTimeTV.getText().toString();

                    if(!TextUtils.isEmpty(endDate)){
                        endSecond = sdf.parse(endDate).getTime();
                    }


                    // Order is only checked when an end date exists: start set with end empty
                    // passes, while a start day after the end day shows a toast and keeps the
                    // screen open.
                    if(startSecond > endSecond&&endSecond!=0){
                        Toast.makeText(getBaseContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    }else{
                        // Both bounds are sent as milliseconds despite the "Second" names, under
                        // result code 533; status and treePath may be null.
                        Intent intent = new Intent(this, InquiryListActivity.class);
                        intent.putExtra("startDate", startSecond);
                        intent.putExtra("endDate", endSecond);
                        intent.putExtra("status",status);
                        intent.putExtra("treePath",treePath);

                        setResult(533, intent);
                        finish();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.filter_endTime_ll://结束时间
                // Both pickers open on today's date, read from the calendar at the top of this
                // method.
                DatePickerDialog endDatePickerDialog = new DatePickerDialog(InquiryFilterActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; picking the first month
                        // of a year gives text like "year-1-5", which sdf parses.
                        endTimeTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

                    }
                }, nowYear, nowMonth, nowDay);
                endDatePickerDialog.show();
                break;
            case R.id.filter_startTime_ll://开始时间
                DatePickerDialog startDatePickerDialog = new DatePickerDialog(InquiryFilterActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int dayOfMonth) {
                        startTimeTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

                    }
                }, nowYear, nowMonth, nowDay);
                startDatePickerDialog.show();
                break;
            case R.id.filter_statue_ll:
                // Both child screens share request code 100; onActivityResult tells them apart by
                // result code, 103 for status and 105 for site.
                Intent it = new Intent(this, InquiryFilterStatusActivity.class);
                startActivityForResult(it,100);
                break;
            case R.id.filter_site_ll:
                Intent intent = new Intent(this,BatchFilterSiteActivity.class);
                intent.putExtra("from","inquiry");
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A back press in the status screen sends no result, so it is ignored here and the earlier
        // choice stays.
        if (requestCode == 100&&resultCode==103) {
            status = data.getStringExtra("status");
            String statuTex = data.getStringExtra("statuTex");
            filterStatueTV.setText(statuTex);
        }
        if(requestCode==100&&resultCode==105){
            String siteName = data.getStringExtra("siteName");


            treePath = data.getStringExtra("treePath");
            filterSiteTV.setText(siteName);
        }
    }
}
