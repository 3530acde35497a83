/*
 * Shows delivery orders in the sendingOrder state as a paged pull-to-refresh list, and opens a
 * detail screen for a tapped order. onCreateView registers with the event bus, sets up the list in
 * initViews and asks for page 1. After that, a pull-down or a RefreshEvent reloads page 1, and a
 * pull-up asks for the page after pageNum. loadData builds the GET request, and its callback
 * either hands a non-empty page to setData2Views, which replaces or appends adapter rows, or
 * handles an empty page by clearing the list or changing the footer labels. The bus registration
 * lasts from onCreateView to onDestroyView, so RefreshEvent is handled only while the view exists.
 */
package net.velrotia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.DistributionDetailActivity;
import net.velrotia.activity.R;
import net.velrotia.adapter.DistributionListAdapter;
import net.velrotia.event.RefreshEvent;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.DistributionListVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

public class DistributionSendingOutFragment extends Fragment {


    /**
     * Built in initViews; page rows reach it through refreshData for page 1 and addList for later
     * pages.
     */
    private DistributionListAdapter distributionListAdapter;

    private static final String TAG = DistributionSendingOutFragment.class.getSimpleName();
    /**
     * The most recent list request; each loadData call replaces it.
     */
    private RestRequest distribuTionSendingOutRest;

    View empty_view;

    /**
     * The 1-based page to request. A pull-down or a RefreshEvent resets it to 1, and each pull-up
     * that returns rows advances it by one.
     */
    private int pageNum = 1;

    /**
     * Reassigned to each non-empty page's rows in setData2Views, so after a pull-up it holds only
     * the last page fetched, not every row shown.
     */
    private List<DistributionListVO.DataEntity.OrderListEntity> distributionListVOList;

    PullToRefreshListView lvDistribution;

    public DistributionSendingOutFragment() {
        // Required empty public constructor
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_distribution_sendingout, container, false);
        // Paired with the unregister in onDestroyView.
        BusProvider.getInstance().register(this);
        lvDistribution = (PullToRefreshListView) rootView.findViewById(R.id.lv_distribution);
        // initViews needs lvDistribution from the line above, and it creates the adapter that
        // loadData's callback uses, so this order is required.
        initViews();
        loadData(pageNum);
        return rootView;
    }


    private void initViews(){
        distributionListVOList = new ArrayList<>();
        /** 设置下拉刷新 **/
        lvDistribution.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置是否允许在头部或尾部刷新的时候滚封超出列表的范围
        lvDistribution.setPullToRefreshOverScrollEnabled(true);


        // 注册刷新监听器
        lvDistribution
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    /** 刷新触发 **/
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Built on every refresh but shown only for a pull-down, as the header's
                        // last-updated text.
                        String label = DateUtils.formatDateTime(
                                getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // PULL_FROM_END is a drag up from the bottom and asks for the next page;
                        // any other mode here is a pull-down that reloads from page 1.
                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // The counter moves only when this page comes back with rows, so a
                            // failed or empty page is asked for again on the next pull-up.
                            loadData(pageNum + 1);
                        } else {
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            // Reset before the request so a following pull-up asks for page 2 even
                            // if this reload fails or comes back empty.
                            pageNum = 1;
                            loadData(pageNum);
                        }

                    }
                });


        // The pull-to-refresh list shows this in place of the rows while the adapter has none.
        empty_view = View.inflate(getActivity(), R.layout.view_empty, null);
        lvDistribution.setEmptyView(empty_view);
        ListView actualListView = lvDistribution.getRefreshableView();
        this.registerForContextMenu(actualListView);

        lvDistribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped row through the list's own adapter; distributionListVOList is
                // not used here because after a pull-up it holds only the latest page.
                DistributionListVO.DataEntity.OrderListEntity entity = (DistributionListVO.DataEntity.OrderListEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(),DistributionDetailActivity.class);
                // The detail screen reads the order id under the key distribution_order_id.
                intent.putExtra("distribution_order_id",entity.getOrderId());
                startActivity(intent);
            }
        });

        /** 初始化adapter **/
        distributionListAdapter = new DistributionListAdapter(getActivity(), distributionListVOList);
        actualListView.setAdapter(distributionListAdapter);

    }

    /**
     * Fetches one page. The parameter hides the field, so the empty-result branch tests the page
     * this request asked for, and a page that returns rows is stored in the field before
     * setData2Views reads it.
     */
    private void loadData(final int pageNum){

        // The stored user id defaults to 0 when none is saved, which gives userId=0 in the query.
        String userId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0));
        // Only the page number changes between calls, and status=sendingOrder selects this tab's
        // orders; for example, user 42 and page 3 give
        // ...?userId=42&status=sendingOrder&pageNumber=3.
        String url = "https://api.service.example/deliveryman/sendOrder/list.jhtml" +"?userId="+userId+"&status=sendingOrder&pageNumber="+pageNum;

        distribuTionSendingOutRest = new RestRequest.Builder<DistributionListVO>()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .setContext(getActivity())
               .clazz(DistributionListVO.class).build();

        distribuTionSendingOutRest.request(new RestCallbackUtils<DistributionListVO>(getActivity()) {
            @Override
            public void onSuccess(DistributionListVO response) {
                // A reply that reports failure only shows its message; pageNum and the rows stay
                // as they were.
                if(response.isSuccess()){
                    if(response.getData().getOrderList().size() > 0) {
                        DistributionSendingOutFragment.this.pageNum = pageNum;
                        // Turns pull-up back on, since an empty first page switches the list to
                        // pull-down only.
                        lvDistribution.setMode(PullToRefreshBase.Mode.BOTH);
                        setData2Views(response);
                    }else {
                        // Empty first page: clear the rows so the empty view shows, and allow only
                        // pull-down because there is nothing to page past.
                        if (pageNum == 1) {
                            distributionListVOList.clear();
                            distributionListAdapter.refreshData(distributionListVOList);
                            lvDistribution.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // Empty later page: the rows and pageNum stay as they are, and the
                            // footer labels show the no-more text until setData2Views restores
                            // them on the next non-empty page 1.
                            ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(false, true);

                            endLabels.setPullLabel("没有更多了...");// 刚下拉时，显示的提示
                            endLabels.setRefreshingLabel("没有更多了...");// 刷新时
                            endLabels.setReleaseLabel("没有更多了...");// 下来达到一定距离时，显示的提示
                        }
                        lvDistribution.onRefreshComplete();
                    }
                }else{
                    Toast.makeText(getActivity(), response.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... args) {
                // Wrapped so that an exception from onRefreshComplete is printed instead of
                // escaping the callback.
                try {
                    lvDistribution.onRefreshComplete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }



        });

    }


    /**
     * Reads the field pageNum, which loadData has already set to the page this reply answers. Page
     * 1 restores the footer labels that an earlier empty page may have changed and replaces all
     * rows; any later page is appended.
     */
    private void setData2Views(DistributionListVO distributionListVO){
        if(pageNum == 1){
            ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
            endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
            endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
            distributionListVOList = distributionListVO.getData().getOrderList();
            distributionListAdapter.refreshData(distributionListVOList);
        }else{
            distributionListVOList = distributionListVO.getData().getOrderList();
            distributionListAdapter.addList(distributionListVOList);
        }
    }


    /**
     * The event bus calls this for each posted RefreshEvent, such as the one
     * DistributionUnscanFragment posts after a claim; it reloads from page 1 the same way a
     * pull-down does.
     */
    @Subscribe
    public void onRefreshViews(RefreshEvent refreshEvent){
        pageNum = 1;
        loadData(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onCreateView, so the bus stops delivering RefreshEvent to
        // this fragment once its view is gone.
        BusProvider.getInstance().unregister(this);
    }
}
