/*
 * Builds the question home tab from three parts. A ViewPager holds three question-list fragments
 * labelled by a TabLayout, a floating button opens the question-creation screen, and an
 * auto-scrolling image banner sits above them. The banner layout is hidden in initUI.
 * setBannerData fills the banner with one dot per image and links the dots to page changes through
 * AutoScrollImgListener.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.wenda.QuestionCreateActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.wenda.vo.QuestionBannerVO;
import net.velrotia.wenda.widget.AutoScrollViewPager;

public class MainQuestionFragment extends Fragment {
    private static final String TAG = MainQuestionFragment.class.getSimpleName();
    private View mainQuestionView;

    private RelativeLayout autoScrollImgLayout;
    private AutoScrollViewPager autoScrollViewPager;
    private RadioGroup dotsGroup;
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;

    private FloatingActionButton questionFloating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainQuestionView=inflater.inflate(R.layout.fragment_main_question,container,false);
        initUI();
        return mainQuestionView;
    }

    private void initUI(){
        ViewPager viewpager= (ViewPager) mainQuestionView.findViewById(R.id.viewpager);
        // A limit of 3 pages on each side keeps all three tab fragments alive, so switching tabs
        // does not rebuild them.
        viewpager.setOffscreenPageLimit(3);
        // The child fragment manager is required because these pages are fragments nested inside
        // this fragment.
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new QuestionListNewFragment(),getResources().getString(R.string.wenda_question_new));
        adapter.addFragment(new QuestionListOfferFragment(),getResources().getString(R.string.wenda_question_offer));
        adapter.addFragment(new QuestionListHotFragment(),getResources().getString(R.string.wenda_question_hot));
        viewpager.setAdapter(adapter);

        TabLayout questionTab= (TabLayout) mainQuestionView.findViewById(R.id.questionTab);
        // Creates one tab per adapter page, titled by getPageTitle, and keeps tab selection and
        // page selection in step.
        questionTab.setupWithViewPager(viewpager);

        autoScrollImgLayout= (RelativeLayout) mainQuestionView.findViewById(R.id.autoScrollImgLayout);
        autoScrollViewPager= (AutoScrollViewPager) mainQuestionView.findViewById(R.id.autoScrollViewPager);
        dotsGroup= (RadioGroup) mainQuestionView.findViewById(R.id.dotsGroup);
        autoScrollImgLayout.setVisibility(View.GONE);

        questionFloating= (FloatingActionButton) mainQuestionView.findViewById(R.id.questionFloating);
        questionFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QuestionCreateActivity.class);
                startActivity(intent);
            }
        });
    }

    //设置banner的显示
    private void setBannerData(List<QuestionBannerVO.HotInfo> list){
        LayoutInflater layoutInflater=LayoutInflater.from(getActivity());

        // Sets the dot diameter in pixels from screen density: 240 dpi gives 12, 320 dpi gives 15,
        // and any other value, such as 160 or 480, gives 25.
        int dpi= getResources().getDisplayMetrics().densityDpi;
        int dotSize;
        if(dpi==240){
            dotSize=12;
        }else if (dpi==320){
            dotSize=15;
        }else {
            dotSize=25;
        }
        // Clearing first keeps the dot count equal to the list size when this runs again.
        dotsGroup.removeAllViews();

        int size=list.size();

        for(int i=0;i<size;i++){
            RadioButton dotRadioBtn=(RadioButton)layoutInflater.inflate(R.layout.layout_question_dot,null);
            RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(dotSize,dotSize);
            params.leftMargin=7;
            params.rightMargin=7;
            // Giving dot i the id i lets check(pos) select a dot straight from a page index;
            // check(0) then marks the first dot.
            dotRadioBtn.setId(i);
            dotRadioBtn.setLayoutParams(params);
            dotsGroup.addView(dotRadioBtn);
        }
        dotsGroup.check(0);

        // Keeps all banner pages alive by setting the limit to the list size.
        autoScrollViewPager.setOffscreenPageLimit(list.size());
        autoScrollImgPagerAdapter=new AutoScrollImgPagerAdapter(getActivity(),list);
        // Auto-scrolling every 4000 ms with an infinite loop applies only to two or more images,
        // so a single image stays still. An empty list also takes the else branch.
        if (list.size()>1){
            autoScrollImgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();
        }else {
            autoScrollImgPagerAdapter.setInfiniteLoop(false);
        }
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        autoScrollViewPager.setOnPageChangeListener(new AutoScrollImgListener());

    }

    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The adapter's getPosition converts the pager position into the dot id that check
            // expects.
            int pos=autoScrollImgPagerAdapter.getPosition(position);
            dotsGroup.check(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment appends together, so index i
     * in each refers to the same page. Pages must be added before setAdapter for getCount to
     * include them.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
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


}
