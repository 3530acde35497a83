/*
 * Shows a paged, pull-to-refresh list of order statistics for the signed-in admin, filtered by a
 * type string passed in through the fragment arguments. onCreateView inflates the layout, initUI
 * wires the list and adapter and requests page 1, and initData builds the request URL and merges
 * each response into beanList, the list the adapter reads from. Pulling down reloads page 1, and
 * pulling up advances pageNum and appends the next page. loadData lets the host set a page and a
 * date range, which every later request keeps using.
 */
package net.velrotia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.OrderCountActivity;
import net.velrotia.activity.R;
import net.velrotia.adapter.OrderCountAdapter;
import net.velrotia.chaim.otto.BusProvider;
import net.velrotia.event.OrderCountEvent;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.OrderCountListVO;
import net.velrotia.util.PreferenceUtil;

public class OrderCountListFragment extends Fragment {

    private View orderCountView;
    private Context context;
    View empty_view;
    PullToRefreshListView lvDistribution;
    private RelativeLayout loadingLayout;
    private RestRequest mRestRequest;
    private List<OrderCountListVO.DataBean.OrderStatBean> beanList;
    private static final String TAG = OrderCountActivity.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back into type.
     */
    private static String ARG_PARAM1 = "ARG_PARAM1";
    private String type;
    /**
     * Next page to request, counted from 1. Pull-down resets it to 1, pull-up increments it, and a
     * failed later page steps it back.
     */
    private int   pageNum = 1;
    /**
     * Stays true until the first successful response. While it is true, each request hides the
     * list behind loadingLayout, so a failed first load shows the loading layout again on the next
     * try.
     */
    private boolean isFrist = true;
    private boolean isHasNext;
    private OrderCountAdapter mOrderCountAdapter;
    /**
     * When both startDate and endDate are 0, no range is applied: the URL omits both dates and a
     * successful response posts the server's own range.
     */
    private long startDate = 0;
    private long endDate = 0;
    private String userId;

    public static OrderCountListFragment newInstance(String param1) {
        OrderCountListFragment fragment = new OrderCountListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        orderCountView = inflater.inflate(R.layout.fragment_freight_pay_list, container, false);
        initUI();
        return orderCountView;
    }

    private void initUI() {
        context = getActivity();
        // The id is stored as a long, so a missing preference becomes the string "0".
        userId = String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0));
        beanList = new ArrayList<>();
        lvDistribution = (PullToRefreshListView) orderCountView.findViewById(R.id.freightPayList);
        lvDistribution.setMode(PullToRefreshBase.Mode.BOTH);
        lvDistribution.setPullToRefreshOverScrollEnabled(true);
        lvDistribution.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 判断是否需要加載下一頁
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Pulling from the bottom increments the field before the request, so the
                    // callbacks can tell whether a newer pull has changed it since.
                    pageNum++;
                    initData(pageNum);
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            label);
                    // Pulling from the top always starts over at page 1, and the response replaces
                    // the list.
                    pageNum = 1;
                    initData(pageNum);
                }

            }
        });
        empty_view = View.inflate(context, R.layout.view_empty, null);
        lvDistribution.setEmptyView(empty_view);
        ListView actualListView = lvDistribution.getRefreshableView();
        registerForContextMenu(actualListView);
        mOrderCountAdapter = new OrderCountAdapter(context, beanList);
        actualListView.setAdapter(mOrderCountAdapter);
        loadingLayout = (RelativeLayout) orderCountView.findViewById(R.id.loadingLayout);

        // The first load runs with isFrist still true, so the loading layout covers the list until
        // onFinish.
        initData(pageNum);
    }


    /**
     * For example, userId "42", page 2 and type "a" with no range give
     * "...?adminId=42&pageNumber=2&type=a". Within the callbacks, pageNum means this parameter,
     * the page this request asked for, not the field.
     */
    public void initData(int pageNum) {
        String url = "";
        if (startDate == 0 && endDate == 0) {
            url = "https://api.repairshop.example/admin/xiuxiu/rpt/page.jhtml?adminId=" + userId + "&pageNumber=" + pageNum + "&type=" + type;
        } else {
            url = "https://api.repairshop.example/admin/xiuxiu/rpt/page.jhtml?adminId=" + userId + "&pageNumber=" + pageNum + "&type=" + type + "&startDate=" + startDate + "&endDate=" + endDate;
        }
        if (isFrist) {
            loadingLayout.setVisibility(View.VISIBLE);
            lvDistribution.setVisibility(View.GONE);
        }
        mRestRequest = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag(TAG).setContext(context).clazz(OrderCountListVO.class).build();
        mRestRequest.request(new RestCallbackUtils<OrderCountListVO>(context) {
            @Override
            public void onSuccess(OrderCountListVO o) {
                if (o.isSuccess()) {
                    isFrist = false;
                    String startTime = o.getData().getStartDate();
                    String endTime = o.getData().getEndDate();
                    // Posts only when no range has been set, so subscribers receive the dates the
                    // server chose for the default query.
                    if (startDate == 0 && endDate==0) {
                        BusProvider.getInstance().post(new OrderCountEvent(startTime, endTime));
                    }

                    if (o.getData().getOrderStat().size() > 0) {
                        // Page 1 replaces the list and later pages append to it. Both paths notify
                        // the adapter because it reads the same beanList.
                        if (pageNum == 1) {
                            beanList.clear();
                            beanList.addAll(o.getData().getOrderStat());
                            mOrderCountAdapter.notifyDataSetChanged();
                        } else {
                            beanList.addAll(o.getData().getOrderStat());
                            mOrderCountAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page 1 clears the list so the empty view shows. An empty later
                        // page turns the footer labels into "no more", and loadData sets them
                        // back.
                        if (pageNum == 1) {
                            beanList.clear();
                            mOrderCountAdapter.notifyDataSetChanged();
                        } else {
                            ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(
                                    false, true);
                            endLabels.setPullLabel("没有更多了...");
                            endLabels.setRefreshingLabel("没有更多了...");
                            endLabels.setReleaseLabel("没有更多了...");
                        }
                        lvDistribution.onRefreshComplete();
                    }
                } else {
                    // Steps the field back only when this request was for a later page and no
                    // newer pull has moved it. For example, pulling up from 2 to 3 and failing
                    // leaves the field at 2, so the next pull-up asks for page 3 again.
                    if (pageNum > 1 && OrderCountListFragment.this.pageNum == pageNum) {
                        OrderCountListFragment.this.pageNum--;
                    }
                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (pageNum > 1 && OrderCountListFragment.this.pageNum == pageNum) {
                    OrderCountListFragment.this.pageNum--;
                }
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                try {
                    // onFinish runs after success and after failure, so the loading layout is
                    // hidden and the refresh indicator stopped either way. The view calls are
                    // wrapped so an exception here is only printed.
                    loadingLayout.setVisibility(View.GONE);
                    lvDistribution.setVisibility(View.VISIBLE);
                    lvDistribution.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the host to apply a date range. It stores the page and dates for all later
     * requests, resets the footer labels that an empty later page may have changed, and loads the
     * given page.
     */
    public void loadData(int pageNum, long startTime, long endTime) {
        this.pageNum = pageNum;
        startDate = startTime;
        endDate = endTime;
        ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("加载中...");
        endLabels.setReleaseLabel("放开刷新...");
        initData(pageNum);
    }
}
