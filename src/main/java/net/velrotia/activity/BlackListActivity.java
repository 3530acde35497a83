/*
 * Shows a paged list of blacklisted garages fetched by POST, where pulling down reloads page 1 and
 * pulling up asks for the page after the last one that loaded. onCreate builds the views and loads
 * page 1. loadData sends the request, and on a successful response it records the returned page in
 * pageNum. setData2Views then reads pageNum to decide whether to replace the rows or append them.
 * An empty page 1 clears the list and limits pulling to the start, while an empty later page only
 * changes the footer labels. Tapping a row opens the garage detail screen for that row's id.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.bean.MapBean;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.BlackListVO;
import net.velrotia.util.DateUtil;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.ViewHolder;

public class BlackListActivity extends AbstractActivity {
    private static final String TAG = BlackListActivity.class.getSimpleName();

    ImageButton backBtn;
    TextView titleText;
    /**
     * Outer pull-to-refresh widget; the real ListView inside it gets the adapter and the context
     * menu.
     */
    PullToRefreshListView plBlackListView;
    View empty_view;

    /**
     * Built over blackList in initViews. After that, rows change only through loadDataList (page
     * 1) or addDataList (later pages).
     */
    private CommonAdapter<BlackListVO.DataEntity> blackListAdapter;

    /**
     * Starts empty so the adapter has a list before the first response. A successful page 1
     * replaces the reference with the response's own list.
     */
    private List<BlackListVO.DataEntity> blackList = new ArrayList<>();

    /**
     * Page of the latest successful response. It starts at 1, and the success callback sets it to
     * the page that came back before reading it. When it is 1, the list is replaced; otherwise new
     * rows are appended.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_black_list);

        initViews();

        // pageNum is still 1 here, so the first request is always for page 1.
        loadData(pageNum);
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        plBlackListView = (PullToRefreshListView) findViewById(R.id.pl_black_list);

        titleText.setText("汽修站黑名单");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置模式
        plBlackListView.setMode(PullToRefreshBase.Mode.BOTH);
        //没有数据的时候展示的View
        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);
        // The widget shows this view in place of the list whenever the adapter has no rows,
        // including after an empty page 1.
        plBlackListView.setEmptyView(empty_view);
        //List刷新的监听
        plBlackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up loads the next page; pulling down updates the LastUpdatedLabel and reloads page 1
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // After page 1 the request is for page 2. The counter only moves when the
                    // response succeeds, whether or not that page turns out to have data.
                    loadData(pageNum + 1);
                } else {
                    // Label of the current time with abbreviated date and time, shown as the
                    // last-update text on the pull header.
                    String label = DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Reset before the request, so a failed reload still leaves the counter at 1.
                    // The next pull-up then asks for page 2.
                    pageNum = 1;
                    loadData(pageNum);
                }
            }
        });
        // List点击的监听
        ListView actualListView = plBlackListView.getRefreshableView();
        // Registered on the inner ListView, because that view holds the rows rather than the outer
        // widget.
        registerForContextMenu(actualListView);
        plBlackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BlackListVO.DataEntity data = (BlackListVO.DataEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(BlackListActivity.this, GarageInfoActivity.class);
                intent.putExtra("from", "query");
                // The id goes out as a long extra by parsing its string form, so
                // GarageInfoActivity receives a Long whatever numeric type getId returns.
                intent.putExtra("garageId", Long.valueOf(String.valueOf(data.getId())));
                startActivity(intent);
            }
        });
        // List滑动到最底部的监听
        plBlackListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Runs each time the last row scrolls into view, not only once per load.
                Toast.makeText(getBaseContext(), "已经到底", Toast.LENGTH_LONG).show();
            }
        });
        //List数据适配器
        blackListAdapter = new CommonAdapter<BlackListVO.DataEntity>(this, blackList, R.layout.item_my_garage) {
            @Override
            public void convert(ViewHolder holder, BlackListVO.DataEntity item) {
                // Fills one item_my_garage row: name, formatted creation date, legal name, user
                // name and address.
                holder.setText(R.id.item_my_garage_name, item.getName());
                holder.setText(R.id.item_my_garage_create_date, DateUtil.toDateStrSimple(item.getCreateDate()));
                holder.setText(R.id.item_my_garage_legalName, item.getLegalName());
                holder.setText(R.id.item_my_garage_username, item.getUserName());
                holder.setText(R.id.tv_area_name, item.getAddress());
            }
        };
        actualListView.setAdapter(blackListAdapter);
    }

    /**
     * pageNo is final so the callback can compare it after the response arrives. pageNum changes
     * only on a successful response. For example, on page 2 a pull-up sends 3, and pageNum becomes
     * 3 only once that response reports success.
     */
    private void loadData(final int pageNo) {
        MapBean params = new MapBean();
        // The server receives the page as a string, for example "2".
        params.put("pageNumber", String.valueOf(pageNo));
        // method 2 = POST
        RestRequest userInfoRest = new RestRequest.Builder<BlackListVO>()
                .method(HttpMethod.POST)
                .url("https://api.shop.example/garages/blackList.jhtml")
                .flag(TAG)
                .clazz(BlackListVO.class)
                .params(params)
                .setContext(getBaseContext())
                .build();
        // onStart shows the dialog and onFinish hides it and ends the pull animation, so the
        // spinner stops whatever the outcome.
        userInfoRest.request(new RestCallbackUtils<BlackListVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(BlackListVO blackListVO) {
                // A response that is not successful leaves pageNum and the rows unchanged and only
                // shows the server's message.
                if (blackListVO.isSuccess()) {
                    pageNum = pageNo;
                    if (blackListVO.getData().size() > 0) {
                        if (pageNum == 1) {
                            // Turns pull-up back on after an earlier empty page 1 had limited the
                            // list to PULL_FROM_START.
                            plBlackListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // Must run after pageNum is set above, because setData2Views reads pageNum
                        // to choose between replacing and appending.
                        setData2Views(blackListVO);
                    } else {
                        if (pageNum == 1) {
                            // Page 1 came back empty, so the list is cleared and pull-up loading is
                            // turned off until a later page 1 has data.
                            setData2Views(blackListVO);
                            plBlackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // The (false, true) arguments select only the end (footer) loading
                            // layout, so the pull-down header keeps its labels. Nothing in this
                            // class changes the footer text back.
                            ILoadingLayout endLabels = plBlackListView.getLoadingLayoutProxy(
                                    false, true);
                            endLabels.setPullLabel("没有更多了...");
                            endLabels.setRefreshingLabel("没有更多了...");
                            endLabels.setReleaseLabel("没有更多了...");
                        }
                    }
                } else {
                    Toast.makeText(BlackListActivity.this, blackListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
                // Without this the widget would stay in its refreshing state and ignore further
                // pulls.
                plBlackListView.onRefreshComplete();
            }
        });
    }

    /**
     * Relies on pageNum already holding the page of this response: for page 1 the list is
     * replaced, and for any other page the rows are appended.
     */
    private void setData2Views(BlackListVO blackListVO) {
        if (pageNum == 1) {
            // The field now points at the response's list, which the adapter also receives.
            blackList = blackListVO.getData();
            blackListAdapter.loadDataList(blackList);
        } else {
            blackListAdapter.addDataList(blackListVO.getData());
        }
    }

    private ProgressDialog progress;

    /**
     * Creates one dialog lazily and reuses it for every request. A touch outside the dialog does
     * not dismiss it.
     */
    public void showProgress(boolean isShow) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (isShow)
            progress.show();
        else
            progress.dismiss();
    }
}
