/*
 * Collects filter values for the bulk order list: a start date, an end date, a status and a site
 * treePath. It hands them back through setResult. Status and site are chosen on separate screens
 * opened for result, which return through onActivityResult. The dates come from DatePickerDialogs
 * and are written as text, then parsed back into epoch milliseconds when the user confirms.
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

/**
 * 采购单筛选
 */
public class BatchFilterActivity extends AbstractActivity implements View.OnClickListener {
    private TextView filterResetTV, filterOkTV;
    private LinearLayout startTimeLL;
    private TextView startTimeTV;
    private LinearLayout endTimeLL;
    private TextView endTimeTV;
    private LinearLayout filterStatueLL;
    private TextView filterStatueTV;
    /**
     * Status code returned by the status screen; null means no status filter.
     */
    String status;
    private LinearLayout filterSiteLL;
    private TextView filterSiteTV;
    /**
     * Site path from the site screen or the launching intent; null means no site filter.
     */
    String treePath;
    /**
     * Matches the unpadded year-month-day text the date pickers write, so parse accepts it.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    private boolean isQueryAll = true;
    String startDate = null;
    String endDate = null;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        // Views must be bound before the intent handling below writes the preset site name.
        initView();
        Intent data = getIntent();
        from = data.getStringExtra("from");
        // Only this caller presets a site, with its name shown and its treePath kept for the
        // result.
        if (from != null && from.equals("BatchFilterQuActivity")) {
            String siteName = data.getStringExtra("siteName");
            treePath = data.getStringExtra("treePath");
            filterSiteTV.setText(siteName);
        }
    }

    //初始化控件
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
        //设置监听
        filterResetTV.setOnClickListener(this);
        filterStatueLL.setOnClickListener(this);
        startTimeLL.setOnClickListener(this);
        endTimeLL.setOnClickListener(this);
        filterSiteLL.setOnClickListener(this);
        filterOkTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Today's date is read on every click and is used only as the starting selection of the
        // date pickers.
        Calendar calendar = Calendar.getInstance();
        final int nowYear = calendar.get(Calendar.YEAR);
        final int nowMonth = calendar.get(Calendar.MONTH);
        final int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        switch (view.getId()) {

            // Clears the shown values and the status and site filters. The date fields are rebuilt
            // from the text views on confirm, so clearing the text is enough.
            case R.id.filter_reset:
                filterStatueTV.setText("全部");
                filterSiteTV.setText("全部");
                startTimeTV.setText(null);
                endTimeTV.setText(null);
                status = null;
                treePath = null;
                break;
            //返回上个页面
            case R.id.filter_ok:
                try {
                    startDate = startTimeTV.getText().toString();
                    long startSecond = 0;
                    // An empty date stays 0, meaning no bound. Otherwise parse gives midnight of
                    // that day in the default time zone, in milliseconds.
                    if (!TextUtils.isEmpty(startDate)) {
                        startSecond = sdf.parse(startDate).getTime();
                    }
                    long endSecond = 0;
                    endDate = endTimeTV.getText().toString();
                    if (!TextUtils.isEmpty(endDate)) {
                        endSecond = sdf.parse(endDate).getTime();
                    }
                    // Order is checked only when an end date is set. A start with no end passes,
                    // because endSecond stays 0.
                    if (startSecond > endSecond && endSecond != 0) {
                        Toast.makeText(getBaseContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //返回数据
                    Intent resultIntent = new Intent(this, BatchListActivity.class);
                    //通过putExtra添加值
                    resultIntent.putExtra("startDate", startSecond);
                    resultIntent.putExtra("endDate", endSecond);
                    resultIntent.putExtra("status", status);
                    resultIntent.putExtra("treePath", treePath);
                    // Result code 533 carries both bounds in milliseconds, with 0 for unset, plus
                    // status and treePath, which may be null.
                    setResult(533, resultIntent);
                    finish();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter_startTime_ll:
                DatePickerDialog start = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // The picker's month is zero-based, so 1 is added. Month index 0 is
                        // written as 1.
                        startTimeTV.setText(i + "-" + (i1 + 1) + "-" + i2);
                    }
                }, nowYear, nowMonth, nowDay);
                start.show();
                break;
            case R.id.filter_endTime_ll:
                DatePickerDialog end = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        endTimeTV.setText(i + "-" + (i1 + 1) + "-" + i2);
                    }
                }, nowYear, nowMonth, nowDay);
                end.show();
                break;
            case R.id.filter_statue_ll:
                Intent it = new Intent(this, BatchFilterStatusActivity.class);
                // Status and site screens share request code 100. onActivityResult tells them
                // apart by result code.
                startActivityForResult(it, 100);
                break;
            case R.id.filter_site_ll:
                Intent intent = new Intent(this, BatchFilterSiteActivity.class);
                startActivityForResult(intent, 100);
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 接收状态页和站点页返回参数
        if (requestCode == 100 && resultCode == 103) {
            status = data.getStringExtra("status");
            String statuTex = data.getStringExtra("statuTex");
            filterStatueTV.setText(statuTex);
        }
        // Result code 105 comes from the site screen: it carries the site name to show and the
        // treePath to send on confirm.
        if (requestCode == 100 && resultCode == 105) {
            String siteName = data.getStringExtra("siteName");
            treePath = data.getStringExtra("treePath");
            filterSiteTV.setText(siteName);
        }

    }


}
