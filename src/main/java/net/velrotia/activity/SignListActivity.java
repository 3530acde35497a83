/*
 * Shows the logged-in user's sign-in records for one day and lets the user pick another day.
 * onCreate reads the user id and the incoming week and date extras, builds the views and adapter,
 * then calls loadData. The request callback passes the parsed response to setDate2Views, which
 * swaps the adapter's list and shows or hides the no-data panel. Picking a date in the dialog
 * recomputes the weekday label and calls loadData again with a yyyyMMdd string. Tapping a record
 * opens the map screen with that record's coordinates.
 */
package net.velrotia.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.SignListVO;
import net.velrotia.util.DateUtil;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.CommonListView;
import net.velrotia.widget.ViewHolder;

public class SignListActivity extends AbstractActivity {
    private static final String TAG = SignListActivity.class.getSimpleName();

    private ProgressDialog progress;
    /**
     * Read from preferences under userId, falling back to 0 when nothing is stored; it is sent as
     * the adminId query parameter either way.
     */
    private long adminId;
    /**
     * week and date start as the intent extras and are shown unchanged; week is overwritten with a
     * computed weekday name once the user picks a date.
     */
    private String week;
    private String date;
    /**
     * year, month and day hold the last picked date as zero-padded strings, which are joined into
     * the yyyyMMdd query value.
     */
    private String year, month, day;

    RelativeLayout rlNoData;

    ImageButton backBtn;

    TextView titleText;

    TextView tvWeek;

    TextView tvDate;

    CommonListView lvSignList;

    RelativeLayout rlChooseDate;

    CommonAdapter<SignListVO.DataEntity> signListAdapter;
    /**
     * Starts null and is filled only from a successful response in setDate2Views.
     */
    List<SignListVO.DataEntity> signList;

    RestRequest signListRest;

    Calendar mycalendar;

    /**
     * Today's year, zero-based month and day of month, set once in initDatePicker and used only to
     * seed the date dialog, so the dialog always opens on the day this screen was created rather
     * than on the last pick.
     */
    private String YEAR;
    private String MONTH;
    private String DAY;
    private String dateStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail);

        getParams_2();
        initViews();
		// Removing the dashes turns a yyyy-MM-dd extra into the same yyyyMMdd form the picker
		// sends; a missing extra stays null, and loadData then leaves out the signDate parameter.
		dateStr = date == null ? null : date.replace("-","");
        loadData(dateStr);
    }

    private void getParams_2() {
        adminId = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);
        week = getIntent().getStringExtra("week");
        date = getIntent().getStringExtra("date");
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvDate = (TextView) findViewById(R.id.tv_date);
        lvSignList = (CommonListView) findViewById(R.id.lv_sign_list);
        rlChooseDate = (RelativeLayout) findViewById(R.id.rl_choose_date);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getString(R.string.activity_sign_list));
        // Each row shows the sign time, formatted by DateUtil.toDateStrHourAndMinute, and the sign
        // address; rows are replaced later through refreshDataList.
        signListAdapter = new CommonAdapter<SignListVO.DataEntity>(this, signList, R.layout.item_sign_list) {

            @Override
            public void convert(ViewHolder holder, SignListVO.DataEntity dataEntity) {
                holder.setText(R.id.tv_time, DateUtil.toDateStrHourAndMinute(dataEntity.getSignDate()));
                holder.setText(R.id.tv_address, dataEntity.getSignAddress());
            }
        };
        lvSignList.setAdapter(signListAdapter);
        lvSignList.setOnItemClickListener(onItemClickListener);
        rlChooseDate.setOnClickListener(onClickListener);

        tvWeek.setText(week);
        tvDate.setText(date);
        // Sets the fields that the rlChooseDate click listener reads, so it has to run before the
        // user can tap that row.
        initDatePicker();
    }

    private void loadData(String dateStr) {
        String url;
        // An empty or null date asks the server for its default day with no signDate parameter;
        // otherwise the yyyyMMdd string is appended.
        if(TextUtils.isEmpty(dateStr)){
            url = "https://api.app.example/hr/sign/listByDay.jhtml?adminId=" + adminId;
        }else{
            url = "https://api.app.example/hr/sign/listByDay.jhtml?adminId=" + adminId + "&signDate=" + dateStr;
        }

        // A new request is built for every load, tagged with TAG, and the response body is parsed
        // into SignListVO.
        signListRest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(SignListVO.class)
                .setContext(getBaseContext())
                .build();

        // onStart and onFinish show and hide the progress dialog around the call; onSuccess fills
        // the list only when the body reports success, and otherwise shows the server message in a
        // toast.
        signListRest.request(new RestCallbackUtils<SignListVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(SignListVO signListVO) {
                if (signListVO.isSuccess()) {
                    setDate2Views(signListVO);
                } else {
                    Toast.makeText(SignListActivity.this, signListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                showProgress(false);
            }
        });
    }

    private void setDate2Views(SignListVO signListVO) {
        // An empty result shows the no-data panel, but the adapter is still refreshed so that rows
        // from the previous day disappear.
        if(signListVO.getData().size()==0){
            rlNoData.setVisibility(View.VISIBLE);
        }else{
            rlNoData.setVisibility(View.GONE);
        }
        signList = signListVO.getData();
        signListAdapter.refreshDataList(signList);
    }

    private void initDatePicker() {
        // Datelistener later sets the picked date on this same calendar to read back the weekday.
        mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        //获取现在的时间(年月日)
        year = String.valueOf(mycalendar.get(Calendar.YEAR));
        YEAR = String.valueOf(mycalendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects for its month
        // argument, so no +1 is added here.
        month = String.valueOf((mycalendar.get(Calendar.MONTH)));
        MONTH = String.valueOf((mycalendar.get(Calendar.MONTH))); // 获取当前月份
        day = String.valueOf(mycalendar.get(Calendar.DAY_OF_MONTH));
        DAY = String.valueOf(mycalendar.get(Calendar.DAY_OF_MONTH));//获取当前日份
    }


    /**
     * Creates the dialog on first use and reuses it, so the start and finish callbacks of each
     * load show and dismiss the same instance.
     */
    public void showProgress(boolean show) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (show) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

    DatePickerDialog dpd;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped adapter item supplies its map coordinates string, which SignMapActivity
            // splits at the first comma.
            SignListVO.DataEntity o = (SignListVO.DataEntity) parent.getItemAtPosition(position);
            Intent intent = new Intent(SignListActivity.this, SignMapActivity.class);
            intent.putExtra("coordinate", o.getMapCoordinates());
            startActivity(intent);
        }
    };

    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        /**params：view：该事件关联的组件
         * params：myyear：当前选择的年
         * params：monthOfYear：当前选择的月
         * params：dayOfMonth：当前选择的日
         */
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            // The picked values go into mycalendar so that DAY_OF_WEEK can be read back: 1 is
            // Sunday through 7 Saturday, and each maps to its Chinese weekday name.
            mycalendar.set(Calendar.YEAR, myyear);
            mycalendar.set(Calendar.MONTH, monthOfYear);
            mycalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);

            //将页面TextView的显示更新为最新时间
            if (mycalendar.get(Calendar.DAY_OF_WEEK) == 1) {
                week = "星期天";
            } else if (mycalendar.get(Calendar.DAY_OF_WEEK) == 2) {
                week = "星期一";
            } else if (mycalendar.get(Calendar.DAY_OF_WEEK) == 3) {
                week = "星期二";
            } else if (mycalendar.get(Calendar.DAY_OF_WEEK) == 4) {
                week = "星期三";
            } else if (mycalendar.get(Calendar.DAY_OF_WEEK) == 5) {
                week = "星期四";
            } else if (mycalendar.get(Calendar.DAY_OF_WEEK) == 6) {
                week = "星期五";
            } else if (mycalendar.get(Calendar.DAY_OF_WEEK) == 7) {
                week = "星期六";
            }
            tvWeek.setText(week);
            // monthOfYear is zero-based, so the label adds 1; unlike the query value built below,
            // this label is not zero-padded.
            tvDate.setText(myyear + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

            year = String.valueOf(myyear);
            month = String.valueOf(monthOfYear + 1);
            day = String.valueOf(dayOfMonth);
            // Single digits are padded so the query is always eight characters: month index 4 and
            // day 7 become "05" and "07".
            if(month.length()==1){
                month = "0"+month;
            }
            if(day.length()==1){
                day = "0"+day;
            }
            loadData(year+month+day);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_choose_date:
                    // Opens the dialog at the creation-day values, parsing with Integer.valueOf
                    // the strings set in initDatePicker.
                    dpd = new DatePickerDialog(SignListActivity.this, Datelistener, Integer.valueOf(YEAR), Integer.valueOf(MONTH), Integer.valueOf(DAY));
                    dpd.show();// 显示DatePickerDialog组件

                    break;
            }
        }
    };

}
