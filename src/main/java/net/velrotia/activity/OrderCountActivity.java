/*
 * Order statistics screen with two tabs, each backed by an OrderCountListFragment, and a start/end
 * date range that filters both lists. The range arrives in one of two ways. An OrderCountEvent on
 * the Otto bus sets the labels, the epoch millisecond parameters and the picker fields without
 * reloading. The date pickers instead change one end of the range and then call updateData, which
 * checks the range and reloads both fragments. The activity registers with the bus in onCreate and
 * unregisters in onDestroy.
 */
package net.velrotia.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrotia.chaim.otto.BusProvider;
import net.velrotia.event.OrderCountEvent;
import net.velrotia.fragment.OrderCountListFragment;

public class OrderCountActivity extends AbstractActivity {
    private Adapter adapter;
    OrderCountListFragment saleOrderFragment;
    OrderCountListFragment transportOrderFragment;
    private ViewPager viewpager;
    private TextView titleText;
    private ImageButton backBtn;
    private TabLayout orderTab;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private String startTime;
    private String endTime;
    /**
     * Parses dash-separated strings in the default time zone; because the fields are separated by
     * dashes, unpadded strings such as the picker's "<year>-3-5" parse as well as padded ones.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both are 0 until an event or a picker sets them.
     */
    private long startTimeParam;
    private long endTimeParam;
    /**
     * Months are stored 1-based here and converted back to 0-based when a DatePickerDialog is
     * opened.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_count);
        BusProvider.getInstance().register(this);
        initUI();
    }

    private void initUI() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("订单统计");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new Adapter(getSupportFragmentManager());
        orderTab = (TabLayout) findViewById(R.id.order_tab);
        tvStartTime = (TextView) findViewById(R.id.timeStart);
        tvEndTime = (TextView) findViewById(R.id.timeEnd);

        // After recreation the pager shows the fragments the FragmentManager restored, so reuse them.
        saleOrderFragment = (OrderCountListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        transportOrderFragment = (OrderCountListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        // A new fragment is created only when no restored one was found, so each tab keeps a
        // single instance.
        if (saleOrderFragment == null) saleOrderFragment = OrderCountListFragment.newInstance("saleOrder");
        if (transportOrderFragment == null) transportOrderFragment = OrderCountListFragment.newInstance("transportOrder");

        // The order of addFragment calls sets the tab positions, and it must match the indices 0
        // and 1 used in the tags above.
        adapter.addFragment(saleOrderFragment, "销售订单");
        adapter.addFragment(transportOrderFragment, "运输单");
        viewpager.setAdapter(adapter);
        // Tab labels come from Adapter.getPageTitle.
        orderTab.setupWithViewPager(viewpager);
        orderTab.setTabMode(TabLayout.MODE_FIXED);

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStartTime();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEndTime();
            }
        });
    }

    private void selectEndTime() {
        DatePickerDialog endDatePickerDialog = new DatePickerDialog(OrderCountActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker months are 0-based, so picking month index 2 and day 5 builds
                // "<year>-3-5".
                String endSelectTime = i + "-" + (i1 + 1) + "-" + i2;
                endYear = i;
                endMonth = i1 + 1;
                endDay = i2;
                try {
                    // If parsing fails, endTimeParam keeps its previous value, but the label and
                    // the reload below still go ahead.
                    Date endDate = sdf.parse(endSelectTime);
                    endTimeParam = endDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvEndTime.setText(endSelectTime);
                // Both current values are passed, so a start that has never been set is still 0
                // here.
                updateData(startTimeParam, endTimeParam);
            }
        }, endYear, endMonth - 1, endDay);
        endDatePickerDialog.show();
    }

    private void selectStartTime() {
        DatePickerDialog startDatePickerDialog = new DatePickerDialog(OrderCountActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                String startSelectTime = i + "-" + (i1 + 1) + "-" + i2;
                startYear = i;
                startMonth = i1 + 1;
                startDay = i2;
                try {
                    Date startDate = sdf.parse(startSelectTime);
                    startTimeParam = startDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvStartTime.setText(startSelectTime);
                updateData(startTimeParam, endTimeParam);
            }
        }, startYear, startMonth - 1, startDay);
        startDatePickerDialog.show();
    }

    private void updateData(long startTime, long endTime) {
        // A start after the end shows a toast and skips the reload; equal values, such as a single
        // day, still load.
        if (startTime > endTime) {
            Toast.makeText(this, "起始时间不能大于终止时间", Toast.LENGTH_SHORT).show();
        } else {
            //加载数据
            saleOrderFragment.loadData(1, startTime, endTime);
            transportOrderFragment.loadData(1, startTime, endTime);
        }
    }

    /**
     * Keeps two parallel lists; index i in each refers to the same page, so every change touches
     * both lists.
     */
    public static class Adapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        public void clear() {
            mFragments.clear();
            mFragmentTitles.clear();
        }

        /**
         * Replaces the title at position (an out-of-range position throws) and notifies the
         * adapter so the tab label refreshes.
         */
        public void editTitle(String title, int position) {
            mFragmentTitles.remove(position);
            mFragmentTitles.add(position, title);

            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for
            // that position's tag.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to a destroyed
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onTimeEvent(OrderCountEvent orderCountEvent) {
        startTime = orderCountEvent.getStartTime();
        endTime = orderCountEvent.getEndTime();
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
        try {
            startTimeParam = sdf.parse(startTime).getTime();
            endTimeParam = sdf.parse(endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] s = startTime.split("-");
        startYear = Integer.parseInt(s[0]);
        startMonth = Integer.parseInt(s[1]);
        startDay = Integer.parseInt(s[2]);

        String[] s1 = endTime.split("-");
        endYear = Integer.parseInt(s1[0]);
        endMonth = Integer.parseInt(s1[1]);
        endDay = Integer.parseInt(s1[2]);
    }
}
