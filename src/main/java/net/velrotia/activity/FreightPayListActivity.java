/*
 * Shows freight payment orders in two tabs, one list fragment per status: "created" for to be
 * confirmed and "completed" for done. The tabs are linked through a ViewPager and a TabLayout.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.fragment.FreightPayListFragment;

/**
 * 运费支付单：按状态（待确认 created、已完成 completed）分标签的列表
 */
public class FreightPayListActivity extends AbstractActivity {
    private ImageButton backBtn;
    private TextView titleText;
    private TabLayout freightPayTab;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_pay_list);
        initViews();
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("运费支付单");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        freightPayTab = (TabLayout) findViewById(R.id.freight_pay_tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        Adapter adapter = new Adapter(getSupportFragmentManager());
        // The status string passed to newInstance picks what the fragment lists. Tab order follows
        // the addFragment order.
        adapter.addFragment(FreightPayListFragment.newInstance("created"), "待确认");
        adapter.addFragment(FreightPayListFragment.newInstance("completed"), "已完成");
        // No offscreen limit is set, so ViewPager keeps its default of one neighbour, which with
        // two pages keeps both alive.
        viewpager.setAdapter(adapter);
        freightPayTab.setupWithViewPager(viewpager);
        // MODE_FIXED splits the width evenly between the two tabs.
        freightPayTab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Parallel fragment and title lists: index i in one goes with index i in the other.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when its fragment manager has no fragment for
            // this position yet.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the text that setupWithViewPager puts on each tab.
            return mFragmentTitles.get(position);
        }
    }
}
