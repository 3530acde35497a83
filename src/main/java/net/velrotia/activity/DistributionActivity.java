/*
 * Hosts the three delivery tabs (goods to collect, in delivery, completed) in a ViewPager tied to
 * a TabLayout. The fragments are created up front, and a small adapter hands them out by position.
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

import net.velrotia.fragment.DistributionCompletedFragment;
import net.velrotia.fragment.DistributionSendingOutFragment;
import net.velrotia.fragment.DistributionUnscanFragment;

/**
 * 快递配送：领取货物、配送中、已完成三个标签
 */
public class DistributionActivity extends AbstractActivity {
    private ImageButton backBtn;
    private TextView titleText;
    private TabLayout distributionTab;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution);
        initViews();
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("快递配送");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        distributionTab = (TabLayout) findViewById(R.id.distribution_tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // The order of the addFragment calls is the tab order: positions 0, 1 and 2.
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new DistributionUnscanFragment(), "领取货物");
        adapter.addFragment(new DistributionSendingOutFragment(), "配送中");
        adapter.addFragment(new DistributionCompletedFragment(), "已完成");
        // 三个标签都保持存活：领取货物后“配送中”要收到 RefreshEvent 刷新
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(adapter);
        // Builds the tabs from the adapter's page count and page titles.
        distributionTab.setupWithViewPager(viewpager);
        // Fixed mode gives each tab an equal share of the width instead of scrolling.
        distributionTab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i of one
     * belongs with index i of the other.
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
            // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
            // the position yet; otherwise it reuses the one it has.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of added fragments, here 3.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
