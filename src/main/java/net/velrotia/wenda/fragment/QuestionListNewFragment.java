/*
 * Shows a paged list of questions under a header holding an auto-scrolling image banner.
 * onCreateView builds the list, header and refresh handlers through initUI, which requests the
 * first page, and loadBannerData fetches the banner images separately. getData enqueues a request
 * for a page, and on success updataData either replaces or appends the items and then advances
 * pageNo. Pull-to-refresh, the bottom loader and the broadcast receiver all share pageNo and
 * isFirst. isFirst decides whether the list is hidden behind the loading layout during a fetch. A
 * receiver registered in onStart reloads from page 1 when the create action is broadcast, and it
 * is unregistered in onDestroy.
 */
package net.velrotia.wenda.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.QuestionDetailActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionBannerVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListNewFragment extends Fragment {
    private static final String TAG = QuestionListNewFragment.class.getSimpleName();
    private View questionListNewView;
    private DropDownListView questionNewList;
    private LinearLayout loadingLayout;
    private RelativeLayout autoScrollImgLayout;
    private RadioGroup dotsGroup;
    private View headView;

    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;
    /**
     * Next page to request. It starts at 1, refresh and the broadcast reset it to 1, and each
     * successful page adds 1.
     */
    private int pageNo = 1;
    /**
     * True until a page has loaded successfully, and set true again by the broadcast. While it is
     * true, getData swaps the list for the loading layout.
     */
    private boolean isFirst = true;
    /**
     * A value of 0 means not read yet. getData reads it lazily from preferences.
     */
    private int wendaId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AutoScrollViewPager autoScrollViewPager;
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;
    private QuestionListBroadcastReciever questionListBroadcastReciever;

    private ApiService apiService;
    /**
     * Latest list request, replaced on every getData call.
     */
    Call<QuestionListVO> call;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = XCRRestProvider.getInstance().create(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questionListNewView = inflater.inflate(R.layout.fragment_question_list_new, container, false);
        initUI();
        // The banner request runs independently of the list request, so their responses may arrive
        // in either order.
        loadBannerData();
        return questionListNewView;
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        questionList = new ArrayList<>();
        // Starting at page 1 makes the first response clear the list rather than append to it.
        pageNo = 1;
        headView = getActivity().getLayoutInflater().inflate(R.layout.layout_question_new_head, null);
        autoScrollImgLayout = (RelativeLayout) headView.findViewById(R.id.autoScrollImgLayout);
        dotsGroup = (RadioGroup) headView.findViewById(R.id.dotsGroup);
        autoScrollViewPager = (AutoScrollViewPager) headView.findViewById(R.id.autoScrollViewPager);
        questionNewList = (DropDownListView) questionListNewView.findViewById(R.id.questionNewList);
        // The header is added before setAdapter, which older ListView versions require.
        questionNewList.addHeaderView(headView);
        loadingLayout = (LinearLayout) questionListNewView.findViewById(R.id.loadingLayout);
        questionNewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so data item i sits at position i+1. For example,
                // tapping position 3 opens questionList.get(2), and tapping the header does
                // nothing.
                if (position < 1) {
                    return;
                }
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("questionId",questionList.get(position-1).getId());
                startActivity(intent);
            }
        });
        questionNewList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No increment here, because after updataData pageNo already points at the next
                // unloaded page.
                getData(pageNo);
            }
        });
        questionNewAdapter = new QuestionNewAdapter(getActivity(), questionList);
        questionNewList.setAdapter(questionNewAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) questionListNewView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.new_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes updataData clear the old items before adding the
                // fresh ones.
                pageNo=1;
                getData(pageNo);
            }
        });
        getData(pageNo);
    }

    /**
     * 获取问题列表接口
     */
    private void getData(int page) {
        // If the preference is missing, wendaId stays 0 and is read again on the next call.
        if (wendaId == 0) {//第一次获取wendaid
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }
        call = apiService.getNewQuestion(wendaId, page);
        // Only the first load, or a reload after the broadcast, hides the list. Refresh and bottom
        // paging keep it visible.
        if (isFirst) {
            questionNewList.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        call.enqueue(new Callback<QuestionListVO>() {
            @Override
            public void onResponse(Call<QuestionListVO> call, Response<QuestionListVO> response) {
                if (response.isSuccessful()) {
                    QuestionListVO questionListVO = response.body();
                    updataData(questionListVO.getData());
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bottom loader is reset here on error, and inside updataData on success,
                    // so paging can be retried.
                    questionNewList.onBottomComplete();
                }
                // This restores the list after the first load whether or not it succeeded.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    questionNewList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionListVO> call, Throwable t) {
                // getActivity() returns null if the fragment was detached before the response
                // arrived, so the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                questionNewList.onBottomComplete();
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    questionNewList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                call.cancel();
            }
        });
    }

    /**
     * 更新列表
     */
    private void updataData(QuestionListVO.QuestionListData data) {
        // A value of 1 means replace rather than append. For example, refresh sets pageNo to 1,
        // the response clears the list and adds page 1, and pageNo becomes 2.
        if (pageNo == 1) {
            questionList.clear();
        }
        questionList.addAll(data.getQuestions());
        questionNewAdapter.notifyDataSetChanged();
        // The response's hasNext flag tells the list whether reaching the bottom should request
        // another page.
        questionNewList.setHasMore(data.isHasNext());
        questionNewList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // pageNo advances only after a successful page, so a failed page is requested again with
        // the same number.
        pageNo++;
    }

    @Override
    public void onStart() {
        // The null check registers the receiver only once, even though onStart runs again after
        // each onStop.
        if (questionListBroadcastReciever == null) {
            questionListBroadcastReciever = new QuestionListBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.velrotia.activity.wenda.create");
            getActivity().registerReceiver(questionListBroadcastReciever, filter);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration made in onStart.
        getActivity().unregisterReceiver(questionListBroadcastReciever);
        super.onDestroy();
    }

    private void loadBannerData(){
        Call<QuestionBannerVO> bannerVOCall = apiService.getBanner();
        bannerVOCall.enqueue(new Callback<QuestionBannerVO>() {
            @Override
            public void onResponse(Call<QuestionBannerVO> call, Response<QuestionBannerVO> response) {
                if (response.isSuccessful()) {
                    QuestionBannerVO result = response.body();
                    // The banner area is hidden when the list is null or empty, and setBannerData
                    // runs only with at least one image.
                    if(result.getData().getHotInfoList()==null||result.getData().getHotInfoList().size()==0){
                        autoScrollImgLayout.setVisibility(View.GONE);
                    }else{
                        autoScrollImgLayout.setVisibility(View.VISIBLE);
                        setBannerData(result.getData().getHotInfoList());
                    }
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionBannerVO> call, Throwable t) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                call.cancel();
            }
        });
    }

    private void setBannerData(List<QuestionBannerVO.HotInfo> list){
        LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
        // Dot size in pixels depends on the density bucket: 240 dpi gives 12, 320 dpi gives 15,
        // and any other density gives 25.
        int dpi= getResources().getDisplayMetrics().densityDpi;
        int w;
        if(dpi == 240){
            w = 12;
        }else if(dpi==320){
            w = 15;
        }else{
            w = 25;
        }
        // Old dots are cleared so that loading the banner again does not stack duplicate dots.
        dotsGroup.removeAllViews();
        int size = list.size();
        for(int i=0;i<size;i++){
            RadioButton dotRadioBtn=(RadioButton)layoutInflater.inflate(R.layout.layout_question_dot,null);
            RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(w, w);
            params.leftMargin=7;
            params.rightMargin=7;
            // Each dot's id equals its image index, so check(0) and check(pos) select dots
            // directly. For example, 3 images give ids 0, 1 and 2.
            dotRadioBtn.setId(i);
            dotRadioBtn.setLayoutParams(params);
            dotsGroup.addView(dotRadioBtn);
        }
        dotsGroup.check(0);
        // The offscreen limit equals the image count, which keeps every banner page attached.
        autoScrollViewPager.setOffscreenPageLimit(list.size());
        autoScrollImgPagerAdapter = new AutoScrollImgPagerAdapter(getActivity(), list);
        // With more than one image, the pager loops and auto-scrolls every 2000 ms. A single image
        // stays still without looping.
        if(list.size()>1){//多张图
            autoScrollImgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(2000L);
            autoScrollViewPager.startAutoScroll();
        }else{//一张图
            autoScrollImgPagerAdapter.setInfiniteLoop(false);
        }
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        autoScrollViewPager.setOnPageChangeListener(new AutoScrollImgListener());
    }

    /**
     * 图片切换监听
     */

    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The adapter's getPosition result is used as a dot id, which matches the ids 0 to
            // size-1 set in setBannerData.
            int pos = autoScrollImgPagerAdapter.getPosition(position);
            dotsGroup.check(pos);
        }
    }

    /**
     * 发送问答成功
     */
    public class QuestionListBroadcastReciever extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting both fields makes the reload show the loading layout and replace the list
            // with page 1.
            isFirst = true;
            pageNo = 1;
            getData(pageNo);
        }
    }
}
