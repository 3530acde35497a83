/*
 * Shows orders in the unscan state as a paged pull-to-refresh list, and lets the user claim one by
 * tapping it and confirming a dialog. A confirmed claim runs doClaimGoods, which on success
 * reloads page 1 here and posts a RefreshEvent so other bus subscribers, such as the sending-out
 * list, reload too. A pull-down reloads page 1, and a pull-up advances pageNum before requesting
 * the next page, with onFailure stepping it back. loadData fetches a page and hands non-empty ones
 * to setData2Views, which replaces rows for page 1 and appends the others; empty pages clear the
 * list or change the footer labels.
 */
package net.velrotia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.adapter.DistributionListAdapter;
import net.velrotia.event.RefreshEvent;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.ClaimGoodsVO;
import net.velrotia.model.VO.DistributionListVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

public class DistributionUnscanFragment extends Fragment {


    /**
     * Created in initViews; page rows reach it through refreshData for page 1 and addList for
     * later pages.
     */
    private DistributionListAdapter distributionListAdapter;

    private static final String TAG = DistributionUnscanFragment.class.getSimpleName();
    /**
     * The most recent list request, replaced on every loadData call.
     */
    private RestRequest distribuTionUnscanRest;

    /**
     * The most recent claim request, replaced on every doClaimGoods call.
     */
    private RestRequest claimGoodsRest;

    View empty_view;

    /**
     * The 1-based page last asked for. A pull-down or a successful claim sets it to 1; a pull-up
     * increments it before requesting, and a failed pull-up request steps it back.
     */
    private int pageNum = 1;

    /**
     * Reassigned to each non-empty page's rows, so after a pull-up it holds only the last page
     * fetched.
     */
    private List<DistributionListVO.DataEntity.OrderListEntity> distributionListVOList;

    PullToRefreshListView lvDistribution;

    public DistributionUnscanFragment() {
        // Required empty public constructor
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_distribution_unscan, container, false);
        lvDistribution = (PullToRefreshListView) rootView.findViewById(R.id.lv_distribution);
        // The registration spans the view's life and ends in onDestroyView.
        BusProvider.getInstance().register(this);
        // initViews needs lvDistribution from above, and it creates the adapter that loadData's
        // callback uses.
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

        empty_view = View.inflate(getActivity(), R.layout.view_empty, null);
        lvDistribution.setEmptyView(empty_view);

        // 注册刷新监听器
        lvDistribution
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    /** 刷新触发 **/
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Shown only for a pull-down, as the header's last-updated text.
                        String label = DateUtils.formatDateTime(
                                getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // PULL_FROM_END is a drag up from the bottom and asks for the next page;
                        // otherwise the list reloads from page 1.
                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // The counter moves before the request. It stays advanced if this page
                            // comes back empty, and a failed request moves it back.
                            loadData(++pageNum);
                        } else {
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            // Reset before the request. A page-1 request is never stepped back in
                            // onFailure, so the next pull-up asks for page 2 whether or not this
                            // reload succeeds.
                            pageNum = 1;
                            loadData(pageNum);
                        }

                    }
                });


        ListView actualListView = lvDistribution.getRefreshableView();
        this.registerForContextMenu(actualListView);

        //add listener

        lvDistribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final so the dialog's button listener can read it after onItemClick
                // returns; the row comes through the list's adapter, not from
                // distributionListVOList.
                final DistributionListVO.DataEntity.OrderListEntity entity = (DistributionListVO.DataEntity.OrderListEntity) parent.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("确定要领取货物？");
                // Only the positive button claims; the negative one just closes the dialog.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The order id is sent as a string in the sendOrderId query parameter.
                        doClaimGoods(String.valueOf(entity.getOrderId()));

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        /** 初始化adapter **/
        distributionListAdapter = new DistributionListAdapter(getActivity(), distributionListVOList);
        actualListView.setAdapter(distributionListAdapter);

    }

    /**
     * Claims one order with a GET to the quickStockout endpoint for the stored user. Nothing
     * changes locally until the server reports success.
     */
    private void doClaimGoods(String orderId){
        // The user id defaults to 0 when none is stored.
        String userId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0));
        String sendOrderId = orderId;
        String url = "https://api.service.example/deliveryman/sendOrder/quickStockout.jhtml" +"?userId="+userId+"&sendOrderId="+sendOrderId;
        claimGoodsRest = new RestRequest.Builder<ClaimGoodsVO>()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .setContext(getActivity())
                .clazz(ClaimGoodsVO.class).build();

        claimGoodsRest.request(new RestCallbackUtils<ClaimGoodsVO>(getActivity()) {
            @Override
            public void onSuccess(ClaimGoodsVO response) {
                if(response.isSuccess()){

                    Toast.makeText(getActivity(), "认领成功",Toast.LENGTH_LONG).show();
                    // Reloads from page 1 so the list shows the server's state after the claim,
                    // resetting the counter first as a pull-down does.
                    pageNum = 1;
                    loadData(1);

                    //发出认领货物请求，送货页面进行刷新
                    RefreshEvent refreshEvent = new RefreshEvent();
                    // Delivered to every registered RefreshEvent subscriber, such as
                    // DistributionSendingOutFragment.onRefreshViews, which reloads its own page 1.
                    BusProvider.getInstance().post(refreshEvent);
                }else {
                    // A refused claim only shows the server's message; the list is not reloaded.
                    Toast.makeText(getActivity(), response.getMsg(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * Fetches one page of unscan orders. The parameter hides the field, so the callbacks test the
     * page this request asked for, while setData2Views reads the field, which the caller has
     * already set to that page.
     */
    private void loadData(final int pageNum){

        String userId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0));
        // status=unscan selects this tab's orders; for example, user 42 and page 2 give
        // ...?userId=42&status=unscan&pageNumber=2.
        String url = "https://api.service.example/deliveryman/sendOrder/list.jhtml" +"?userId="+userId+"&status=unscan&pageNumber="+pageNum;

        distribuTionUnscanRest = new RestRequest.Builder<DistributionListVO>()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(DistributionListVO.class)
                .setContext(getActivity())
                .build();

        distribuTionUnscanRest.request(new RestCallbackUtils<DistributionListVO>(getActivity()) {
            @Override
            public void onSuccess(DistributionListVO response) {
                // A reply that reports failure only shows its message and leaves pageNum as it is.
                if(response.isSuccess()){
                    if(response.getData().getOrderList().size() > 0) {
                        setData2Views(response);
                    }else {
                        // Empty first page: clear the rows so the empty view shows, and allow only
                        // pull-down until setData2Views sees rows on page 1 again.
                        if (pageNum == 1) {
                            distributionListVOList.clear();
                            distributionListAdapter.refreshData(distributionListVOList);
                            lvDistribution.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // Empty later page: the rows stay and pageNum stays advanced; the
                            // footer shows the no-more text until a non-empty page 1 restores its
                            // labels.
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
                // Steps back only for a pull-up page that is still the current one. For example, a
                // pull-up moves pageNum from 2 to 3 and page 3 fails, so pageNum returns to 2; if
                // a pull-down set it to 1 in the meantime, it stays 1.
                if (pageNum > 1 && DistributionUnscanFragment.this.pageNum == pageNum) {
                    DistributionUnscanFragment.this.pageNum--;
                }
            }

            @Override
            public void onFinish(Object... args) {
                // Exceptions from onRefreshComplete are printed rather than thrown out of the
                // callback.
                try {
                    lvDistribution.onRefreshComplete();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }



        });

    }


    /**
     * Reads the field pageNum. Page 1 turns pull-up back on if an empty first page turned it off,
     * restores the footer labels and replaces all rows; later pages are appended.
     */
    private void setData2Views(DistributionListVO distributionListVO){
        if(pageNum == 1){
            if (lvDistribution.getMode() != PullToRefreshBase.Mode.BOTH) {
                lvDistribution.setMode(PullToRefreshBase.Mode.BOTH);
            }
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the bus registration made in onCreateView.
        BusProvider.getInstance().unregister(this);
    }
}
