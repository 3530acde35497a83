/*
 * Shows freight settlement orders for one status as a paged pull-to-refresh list, and opens a
 * detail screen for a tapped order. newInstance stores the status in the arguments and onCreate
 * reads it back. onCreateView then builds the list in initUI, which ends by requesting page 1.
 * initData fetches a page, keeps the list hidden behind a loading layout until the first reply
 * that reports success, and changes beanList in place before notifying the adapter. A pull-down
 * reloads page 1 and a pull-up advances pageNum before requesting, with stepBackPage undoing the
 * advance when a pull-up request fails or is refused.
 */
package net.velrotia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.FreightPayDetailActivity;
import net.velrotia.activity.FreightPayListActivity;
import net.velrotia.activity.R;
import net.velrotia.adapter.FreightPayListAdapter;
import net.velrotia.bean.FreightPayListVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

/**
 * A simple {@link Fragment} subclass.
 * 运费结算列表
 */
public class FreightPayListFragment extends Fragment {

    /**
     * Used as the request flag; it is taken from FreightPayListActivity, not from this fragment.
     */
    private static final String TAG = FreightPayListActivity.class.getSimpleName();

    private View freightPayView;

    /**
     * Read once in initUI from preferences, defaulting to 0, and reused by every request.
     */
    private String userId;
    /**
     * The host activity, captured in initUI and used for views, the adapter, intents and requests.
     */
    private Context context;
    /**
     * initData clears and fills this same instance, then calls notifyDataSetChanged on the adapter
     * built with it.
     */
    private List<FreightPayListVO.OrderList> beanList;

    View empty_view;

    /**
     * The 1-based page last asked for. A pull-down sets it to 1, a pull-up increments it before
     * the request, and stepBackPage undoes a pull-up that fails or is refused.
     */
    private int pageNum = 1;

    /**
     * True until the first reply that reports success; while it is true, each request shows
     * loadingLayout and hides the list.
     */
    private boolean isFrist = true;

    PullToRefreshListView lvDistribution;

    private RelativeLayout loadingLayout;

    private RestRequest distribuTionSendingOutRest;
    private FreightPayListAdapter freightPayListAdapter;

    /**
     * The argument key for the status; newInstance writes it and onCreate reads it.
     */
    private static String ARG_PARAM1 = "ARG_PARAM1";
    /**
     * The status filter sent with each request; it stays null if the fragment was created without
     * arguments.
     */
    private String status;


    public FreightPayListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor, so the status is kept in the fragment's arguments and
     * survives when the fragment is recreated.
     */
    public static FreightPayListFragment newInstance(String param1) {
        FreightPayListFragment fragment = new FreightPayListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getString(ARG_PARAM1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        freightPayView = inflater.inflate(R.layout.fragment_freight_pay_list, container, false);
        initUI();
        return freightPayView;
    }

    private void initUI(){
        context = getActivity();
        // Defaults to 0 when no user id is stored.
        userId = String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0));
        beanList=new ArrayList<FreightPayListVO.OrderList>();
        lvDistribution = (PullToRefreshListView) freightPayView.findViewById(R.id.freightPayList);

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
                        String label = DateUtils.formatDateTime(
                                context, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // PULL_FROM_END is a drag up from the bottom and asks for the next page;
                        // any other mode reloads page 1.
                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // The counter moves before the request. It stays advanced if this
                            // page comes back empty, and steps back if the request fails.
                            initData(++pageNum);
                        } else {
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            // Reset first, so the reply replaces the rows and stepBackPage leaves
                            // page 1 alone if the request fails.
                            pageNum = 1;
                            initData(pageNum);
                        }

                    }
                });

        empty_view = View.inflate(context, R.layout.view_empty, null);
        lvDistribution.setEmptyView(empty_view);
        ListView actualListView = lvDistribution.getRefreshableView();
        registerForContextMenu(actualListView);

        lvDistribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped row through the list's adapter; the detail screen gets the id
                // as a string under payId.
                FreightPayListVO.OrderList entity = (FreightPayListVO.OrderList) parent.getItemAtPosition(position);
                Intent intent = new Intent(context,FreightPayDetailActivity.class);
                intent.putExtra("payId", String.valueOf(entity.getId()));
                startActivity(intent);
            }
        });

        /** 初始化adapter **/
        freightPayListAdapter = new FreightPayListAdapter(context, beanList);
        actualListView.setAdapter(freightPayListAdapter);
        // Must be looked up before the initData call below, which shows it on the first request.
        loadingLayout=(RelativeLayout)freightPayView.findViewById(R.id.loadingLayout);

        initData(pageNum);
    }

    /**
     * Undoes a pull-up's advance for the page that failed, but only if that page is above 1 and
     * still current. For example, a pull-up moves pageNum from 3 to 4 and page 4 fails, so pageNum
     * becomes 3 and the next pull-up asks for 4 again; if a pull-down set it to 1 in the meantime,
     * it stays 1.
     */
    private void stepBackPage(int failedPage) {
        if (failedPage > 1 && pageNum == failedPage) {
            pageNum = failedPage - 1;
        }
    }

    /**
     * Fetches one page. The parameter hides the field, so the callbacks act on the page this
     * request asked for even if pageNum has moved since.
     */
    private void initData(final int pageNum){
        // For example, user 42 and page 2 give ...?userId=42&pageNumber=2&status= followed by this
        // fragment's status.
        String url ="https://api.service.example/admin/freight/order/page.jhtml"+"?userId="+userId+"&pageNumber="+pageNum+"&status="+status;
        if(isFrist){
            loadingLayout.setVisibility(View.VISIBLE);
            lvDistribution.setVisibility(View.GONE);
        }
        distribuTionSendingOutRest = new RestRequest.Builder<FreightPayListVO>()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .setContext(context)
                .clazz(FreightPayListVO.class).build();

        distribuTionSendingOutRest.request(new RestCallbackUtils<FreightPayListVO>(context) {
            @Override
            public void onSuccess(FreightPayListVO response) {
                if(response.isSuccess()){
                    // Any reply that reports success ends the first-load state, so later requests
                    // keep the list visible.
                    isFrist=false;
                    if(response.getData().getOrderList().size() > 0) {
                        // Page 1 turns pull-up back on, restores the footer labels that an empty
                        // page may have changed, and replaces all rows; later pages are appended.
                        if (pageNum == 1) {
                            lvDistribution.setMode(PullToRefreshBase.Mode.BOTH);
                            ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                            endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
                            endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
                            beanList.clear();
                            beanList.addAll(response.getData().getOrderList());
                            freightPayListAdapter.notifyDataSetChanged();
                        }else {
                            beanList.addAll(response.getData().getOrderList());
                            freightPayListAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // Empty first page: clear the rows so the empty view shows, and allow only
                        // pull-down.
                        if (pageNum == 1) {
                            beanList.clear();
                            freightPayListAdapter.notifyDataSetChanged();
                            lvDistribution.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // Empty later page: the rows stay, pageNum stays advanced, and the
                            // footer shows the no-more text until a non-empty page 1 arrives.
                            ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(false, true);

                            endLabels.setPullLabel("没有更多了...");// 刚下拉时，显示的提示
                            endLabels.setRefreshingLabel("没有更多了...");// 刷新时
                            endLabels.setReleaseLabel("没有更多了...");// 下来达到一定距离时，显示的提示
                        }
                        lvDistribution.onRefreshComplete();
                    }
                }else{
                    // A refused reply undoes a pull-up advance as a failure does, then shows the
                    // server's message.
                    stepBackPage(pageNum);
                    Toast.makeText(context, response.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Steps back before handing the error to the shared handler.
                stepBackPage(pageNum);
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... args) {
                // Clears the first-load overlay and ends the spinner; exceptions from these calls
                // are printed instead of escaping the callback.
                try {
                    loadingLayout.setVisibility(View.GONE);
                    lvDistribution.setVisibility(View.VISIBLE);
                    lvDistribution.onRefreshComplete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }



        });


    }


}
