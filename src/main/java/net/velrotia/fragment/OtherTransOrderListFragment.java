/*
 * Shows a paged, pull-to-refresh list of the user's transport orders and opens a detail screen for
 * the tapped order. initUI wires the list, adapter and click handler, then loads page 1 behind a
 * progress dialog, while loads started by a pull run without the dialog. initData requests one
 * page and either replaces beanList on page 1 or appends to it on later pages, and the adapter
 * reads that same list. pageNum is shared between the refresh listener and the request callbacks,
 * which step it back when a later page fails.
 */
package net.velrotia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.OtherTransOrderDetailsActivity;
import net.velrotia.activity.R;
import net.velrotia.adapter.OtherTransOrderListAdapter;
import net.velrotia.bean.OtherTransOrderListVO;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.util.PreferenceUtil;

public class OtherTransOrderListFragment extends Fragment {
    private View mOtherTransOrderView;
    private OtherTransOrderListAdapter otherTransOrderListAdapter;

    private PullToRefreshListView mLvOtherTransOrder;
    View empty_view;
    private List<OtherTransOrderListVO.DataBean.OrderListBean> beanList;
    /**
     * Next page to request, counted from 1. Pull-up increments it, pull-down resets it, and a
     * failed later page steps it back.
     */
    private int pageNum = 1;
    private Context context;
    private String userId;
    private RestRequest mrestRequest;
    /**
     * Created on first use by showProgress and reused afterwards.
     */
    private ProgressDialog       progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mOtherTransOrderView = inflater.inflate(R.layout.fragment_other_trans_order_list, container, false);
        initUI();
        return mOtherTransOrderView;
    }

    private void initUI() {
        context = getActivity();
        // The id is stored as a long, so a missing preference becomes the string "0".
        userId = String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0));
        beanList = new ArrayList<>();
        mLvOtherTransOrder = (PullToRefreshListView) mOtherTransOrderView.findViewById(R.id.otherTransOrderList);
        mLvOtherTransOrder.setMode(PullToRefreshBase.Mode.BOTH);
        mLvOtherTransOrder.setPullToRefreshOverScrollEnabled(true);
        mLvOtherTransOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 判断是否需要加載下一頁
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Pulling from the bottom moves the field to the next page first, so the
                    // callbacks can detect whether a newer pull changed it meanwhile.
                    pageNum++;
                    initData(pageNum, false);
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            label);
                    // Pulling from the top reloads from page 1, and the response replaces the
                    // whole list.
                    pageNum = 1;
                    initData(pageNum, false);
                }

            }
        });
        empty_view = View.inflate(context, R.layout.view_empty, null);
        mLvOtherTransOrder.setEmptyView(empty_view);
        ListView actualListView = mLvOtherTransOrder.getRefreshableView();
        registerForContextMenu(actualListView);
        mLvOtherTransOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the tapped order from the parent view and sends its id, converted to a
                // string, as the "transportOrderId" extra.
                OtherTransOrderListVO.DataBean.OrderListBean entity = (OtherTransOrderListVO.DataBean.OrderListBean)parent.getItemAtPosition(position);
                Intent intent = new Intent(context, OtherTransOrderDetailsActivity.class);
                intent.putExtra("transportOrderId", String.valueOf(entity.getId()));
                startActivity(intent);
            }
        });
        otherTransOrderListAdapter = new OtherTransOrderListAdapter(context, beanList);
        actualListView.setAdapter(otherTransOrderListAdapter);
        // Only this first load asks for the progress dialog.
        initData(pageNum, true);
    }
    /**
     * Builds the dialog once with the fragment's context and a non-dismissable-on-outside-touch
     * setting, then shows it or dismisses it according to isShow.
     */
    public void showProgress(boolean isShow){
        if (progress==null){
            progress=new ProgressDialog(context);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (isShow){
            progress.show();
        }else{
            progress.dismiss();
        }
    }

    /**
     * isShowProgress is final because onStart and onFinish read it. For example, userId "7" and
     * page 3 give "...?userId=7&pageNumber=3". In the callbacks, pageNum means this parameter, not
     * the field.
     */
    private void initData(int pageNum, final boolean isShowProgress) {
        String url = "https://api.repairshop.example/admin/transportOrder/list.jhtml?" + "userId=" + userId + "&" + "pageNumber=" + pageNum;
        mrestRequest = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag("StaggeredGridLayoutManager").setContext(context).clazz(OtherTransOrderListVO.class).build();
        mrestRequest.request(new RestCallback<OtherTransOrderListVO>() {
            @Override
            public void onStart() {
                // The dialog appears only for the initial load, since pull-triggered loads already
                // show the list's own refresh indicator.
                if (isShowProgress){
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(OtherTransOrderListVO o) {
                if (o.isSuccess()){
                        if (o.getData().getOrderList().size()>0){
                            if (pageNum==1){
                                // A non-empty page 1 restores the footer labels from string
                                // resources, undoing the "no more" text a previous empty page may
                                // have set.
                                ILoadingLayout endLabels = mLvOtherTransOrder.getLoadingLayoutProxy(false, true);
                                endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                                endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
                                endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
                                beanList.clear();
                                beanList.addAll(o.getData().getOrderList());
                                otherTransOrderListAdapter.notifyDataSetChanged();
                            }else {
                                beanList.addAll(o.getData().getOrderList());
                                otherTransOrderListAdapter.notifyDataSetChanged();
                            }
                        }else{
                            if (pageNum==1){
                                // Clearing an empty page 1 lets the list show empty_view.
                                beanList.clear();
                                otherTransOrderListAdapter.notifyDataSetChanged();
                            }else{
                                // An empty later page turns the footer labels into "no more".
                                // A page 1 with rows sets them back.
                                ILoadingLayout endLabels = mLvOtherTransOrder.getLoadingLayoutProxy(
                                        false, true);
                                endLabels.setPullLabel("没有更多了...");
                                endLabels.setRefreshingLabel("没有更多了...");
                                endLabels.setReleaseLabel("没有更多了...");
                            }
                        }
                }else{
                    // Steps the field back only when this request was for a later page and no
                    // newer pull has moved it. The next pull-up then asks for the same page again.
                    if (pageNum > 1 && OtherTransOrderListFragment.this.pageNum == pageNum) {
                        OtherTransOrderListFragment.this.pageNum--;
                    }
                    Toast.makeText(context,o.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (pageNum > 1 && OtherTransOrderListFragment.this.pageNum == pageNum) {
                    OtherTransOrderListFragment.this.pageNum--;
                }
                // Failures show the exception message, while unsuccessful responses show the
                // server's message.
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                // Runs after both outcomes, so the refresh indicator always stops and a dialog
                // opened in onStart is dismissed.
                mLvOtherTransOrder.onRefreshComplete();
                if (isShowProgress){
                    showProgress(false);
                }
            }
        });
    }

}
