/*
 * Shows a paged list of completed delivery orders for the stored user, with pull-to-refresh at
 * both ends. Pulling from the start reloads page 1 and replaces the list. Pulling from the end
 * requests the next page, which is appended only if it is not empty. An empty first page clears
 * the list and disables pulling up, while an empty later page relabels the bottom indicator to say
 * there is nothing more. Tapping a row opens the detail screen with that order's id.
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

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.DistributionDetailActivity;
import net.velrotia.activity.R;
import net.velrotia.adapter.DistributionListAdapter;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.DistributionListVO;
import net.velrotia.util.PreferenceUtil;

public class DistributionCompletedFragment extends Fragment {
    private static final String TAG = DistributionCompletedFragment.class.getSimpleName();
    PullToRefreshListView lvDistribution;
    /**
     * Holds only the last page received: page 1 is passed to refreshData, and each later page
     * replaces this field before being passed to addList.
     */
    private List<DistributionListVO.DataEntity.OrderListEntity> distributionListVOList;
    private DistributionListAdapter distributionListAdapter;
    /**
     * The last page that returned orders; it starts at 1 and is changed only by a non-empty reply
     * or a pull from the start.
     */
    private int pageNum = 1;
    private RestRequest distribuTionCompletedRest;
    View empty_view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_distribution_completed,container,false);
        lvDistribution = (PullToRefreshListView) rootView.findViewById(R.id.lv_distribution);

        initViews();
        // Uses the current field value, so a rebuilt view reloads the last page that returned
        // orders, not necessarily page 1.
        loadData(pageNum);
        return rootView;
    }

    private void initViews() {
        distributionListVOList = new ArrayList<>();

        lvDistribution.setMode(PullToRefreshBase.Mode.BOTH);
        lvDistribution.setPullToRefreshOverScrollEnabled(true);
        lvDistribution.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formatted on every refresh but applied only when pulling from the start.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // The page counter is advanced only once the next page has loaded.
                    loadData(pageNum + 1);
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Reset before the request so that, once the reply commits page 1,
                    // setData2Views replaces the list instead of appending.
                    pageNum = 1;
                    loadData(pageNum);
                }
            }
        });
        empty_view = View.inflate(getActivity(), R.layout.view_empty, null);
        lvDistribution.setEmptyView(empty_view);
        ListView actualListView = lvDistribution.getRefreshableView();
        registerForContextMenu(actualListView);

        lvDistribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the parent rather than distributionListVOList, because that field
                // holds only the last page.
                DistributionListVO.DataEntity.OrderListEntity entity = (DistributionListVO.DataEntity.OrderListEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), DistributionDetailActivity.class);
                intent.putExtra("distribution_order_id", entity.getOrderId());
                startActivity(intent);
            }
        });

        distributionListAdapter = new DistributionListAdapter(getActivity(), distributionListVOList);
        actualListView.setAdapter(distributionListAdapter);
    }

    /**
     * The parameter shadows the field; the field takes this value only inside onSuccess, through
     * the qualified this.
     */
    private void loadData(int pageNum) {
        String userId = String.valueOf(PreferenceUtil.getInstance(getActivity()).get().getLong("userId",0));
        // For user id 42 and page 3 this requests
        // .../list.jhtml?userId=42&status=completed&pageNumber=3.
        String url = "https://api.shop.example/deliveryman/sendOrder/list.jhtml" + "?userId=" + userId + "&status=completed" + "&pageNumber=" + pageNum;
        distribuTionCompletedRest = new RestRequest.Builder<DistributionListVO>()
                                                   .method(HttpMethod.GET)
                                                   .url(url)
                                                   .flag(TAG)
                                                   .clazz(DistributionListVO.class)
                                                   .setContext(getActivity())
                                                   .build();
        distribuTionCompletedRest.request(new RestCallbackUtils<DistributionListVO>(getActivity()) {
            @Override
            public void onSuccess(DistributionListVO result) {
                if (result.isSuccess()) {
                    if (((DistributionListVO.DataEntity) result.getData()).getOrderList().size() > 0) {
                        // Must be committed before setData2Views, which reads the field to choose
                        // replace or append. For example, at page 1 a pull from the end loads page
                        // 2; if non-empty the field becomes 2 and the rows are appended, and if
                        // empty it stays 1.
                        DistributionCompletedFragment.this.pageNum = pageNum;
                        // Restores pulling from the end if an earlier empty first page limited the
                        // list to pulling from the start.
                        if (lvDistribution.getMode() != PullToRefreshBase.Mode.BOTH) {
                            lvDistribution.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        setData2Views(result);
                    }else {
                        if (pageNum == 1) {
                            distributionListVOList.clear();
                            distributionListAdapter.refreshData(distributionListVOList);
                            // With no orders at all only pulling from the start remains, so the
                            // user can refresh but not page.
                            lvDistribution.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");
                            endLabels.setRefreshingLabel("没有更多了...");
                            endLabels.setReleaseLabel("没有更多了...");
                        }
                        // onFinish calls this again, so the indicator stops whether or not this
                        // branch ran.
                        lvDistribution.onRefreshComplete();
                    }
                } else {
                    Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                // Any exception from stopping the indicator is printed rather than thrown out of
                // the callback.
                try {
                    lvDistribution.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setData2Views(DistributionListVO distributionListVO) {

        // A first page restores the standard bottom labels, undoing the "nothing more" text left
        // by an earlier empty page.
        if (pageNum == 1) {
            ILoadingLayout endLabels = lvDistribution.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
            endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
            endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
            distributionListVOList = ((DistributionListVO.DataEntity) distributionListVO.getData()).getOrderList();
            distributionListAdapter.refreshData(distributionListVOList);
        } else {
            distributionListVOList = ((DistributionListVO.DataEntity) distributionListVO.getData()).getOrderList();
            distributionListAdapter.addList(distributionListVOList);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
