/*
 * Lets the user pick an optional start date and end date, checks that they are in order, and
 * returns them to the caller as epoch milliseconds in the "startDate" and "endDate" extras, where
 * 0 means not set. A single click listener serves the reset, OK and both date rows, dispatching on
 * the view id. The date pickers only write text into the two TextViews. That text is parsed back
 * only when OK is pressed.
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
import java.util.Date;

public class DeliverCountFilterActivity extends AbstractActivity {

    private TextView filterResetTV;
    private TextView filterOkTV;
    private LinearLayout startTimeLL;
    private TextView startTimeTV;
    private LinearLayout endTimeLL;
    private TextView endTimeTV;
    /**
     * The pattern matches the text that onDateSet writes: month is the picker's zero-based month
     * plus one, unpadded, so picker month 2 becomes "-3-" and parses back to the third month.
     * Parsing uses the default time zone and gives local midnight.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    /**
     * Hold only the raw text read when OK is pressed.
     */
    String startDate = null;
    String endDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_count_filter);

        initUI();
    }

    private void initUI() {

        filterResetTV = (TextView) findViewById(R.id.filter_reset);
        filterOkTV = (TextView) findViewById(R.id.filter_ok);
        startTimeLL = (LinearLayout) findViewById(R.id.filter_startTime_ll);
        startTimeTV = (TextView) findViewById(R.id.filter_startTime_tv);
        endTimeLL = (LinearLayout) findViewById(R.id.filter_endTime_ll);
        endTimeTV = (TextView) findViewById(R.id.filter_endTime_tv);

        filterResetTV.setOnClickListener(deliverCountFilter);
        filterOkTV.setOnClickListener(deliverCountFilter);
        startTimeLL.setOnClickListener(deliverCountFilter);
        endTimeLL.setOnClickListener(deliverCountFilter);

    }

    private View.OnClickListener deliverCountFilter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //日期选择默认显示当天
            Calendar calendar = Calendar.getInstance();
            final int nowYear = calendar.get(Calendar.YEAR);
            final int nowMonth = calendar.get(Calendar.MONTH);
            final int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
            switch (v.getId()) {
                case R.id.filter_reset:
                    // Only clears the shown dates. No result is set and the screen stays open.
                    startTimeTV.setText(null);
                    endTimeTV.setText(null);

                    break;
                case R.id.filter_ok:
                    try {
                        startDate = startTimeTV.getText().toString();
                        long startSecond = 0;
                        if (!TextUtils.isEmpty(startDate)) {
                            Date start = sdf.parse(startDate);
                            startSecond = start.getTime();
                        }
                        long endSecond = 0;
                        endDate = endTimeTV.getText().toString();
                        if (!TextUtils.isEmpty(endDate)) {
                            Date end = sdf.parse(endDate);
                            endSecond = end.getTime();
                        }

                        // Passes when the start is not after the end, or when no end is set. An
                        // unset start (0) with a set end also passes, because 0 is at most any set
                        // end. Both empty returns 0 and 0. A start later than the end shows a
                        // toast and keeps the screen open.
                        if (startSecond <= endSecond || endSecond == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("startDate",startSecond);
                            intent.putExtra("endDate",endSecond);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            Toast.makeText(getBaseContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.filter_startTime_ll:
                    DatePickerDialog startDatePickerDialog = new DatePickerDialog(DeliverCountFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            startTimeTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);


                        }
                    }, nowYear, nowMonth, nowDay);
                    startDatePickerDialog.show();
                    break;
                case R.id.filter_endTime_ll:
                    DatePickerDialog endDatePickerDialog = new DatePickerDialog(DeliverCountFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            endTimeTV.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

                        }
                    }, nowYear, nowMonth, nowDay);
                    endDatePickerDialog.show();
                    break;
            }


        }
    };
}
