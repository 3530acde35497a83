/*
 * Lists garages fetched page by page for the stored user, filtered by the text in the search box.
 * loadGarage posts the page number and an optional name query, and turns each returned row into a
 * map keyed by the adapter's column names. It hands the result to a Handler, whose message code
 * decides whether the shared dataLists is replaced, appended to, cleared or left as it is.
 * Pull-down reloads page 1 and pull-up requests the next page; the field pageNum tracks the last
 * requested page and is stepped back when a later page fails. Tapping a row opens the garage
 * screen with that row's id.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.ClaimListVO;
import net.velrotia.util.PreferenceUtil;

public class ClaimListActivity extends AbstractActivity {
    private static final String TAG = ClaimListActivity.class.getSimpleName();
    private TextView titleText;
    private TextView myClaimTV;
    private ImageButton backBtn;
    private EditText searchText;
    private PullToRefreshListView mPullRefreshListView;
    private ProgressDialog progress;
    private View empty_view;
    /**
     * Last requested page, counting from 1. Pull-up increments it before requesting, while
     * pull-down and search reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Current search text, or null when the box is empty; loadGarage sends it as the name
     * parameter only when it is non-empty.
     */
    private String queryText;
    private SimpleAdapter mAdapter;
    /**
     * Backing list of the SimpleAdapter. It is changed only inside the Handler, right before
     * notifyDataSetChanged, so the adapter and its data stay in step.
     */
    private List<Map<String, Object>> dataLists = new LinkedList<Map<String, Object>>();
    private SimpleDateFormat create_simple = new SimpleDateFormat("yyyy-MM-dd");
    private long userId;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages run there. Code 0 replaces the rows with obj, 1 appends obj, 2 clears the list and
     * 3 only refreshes; every case ends the pull-to-refresh spinner.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    dataLists.clear();
                    // obj is the list of row maps built in loadGarage's onSuccess, cast without a
                    // check.
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
                case 1: {
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
                case 2: {
                    dataLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
                case 3: {
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_list);
        //获取userId
        userId = PreferenceUtil.getInstance(this).get().getLong("userId",0);
        // The views and the adapter must exist before the first load, because its callbacks post
        // to the Handler, which uses mAdapter and the list view.
        initView();
        // Only this first load passes true, so it is the only load that shows the progress dialog.
        loadGarage(pageNum, true);
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("公海汽修站");
        myClaimTV = (TextView) findViewById(R.id.claimlist_myclaim_TV);
        myClaimTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ClaimListActivity.this, MyClaimActivity.class);
                startActivity(it);
            }
        });
        searchText = (EditText) findViewById(R.id.claimlist_info_et_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reloads page 1 with the new text. Emptying the box resets queryText
                // to null, so the name filter is dropped.
                queryText = editable.toString();
                if (TextUtils.isEmpty(queryText)) {
                    queryText = null;
                    pageNum = 1;
                    loadGarage(1, false);
                } else {
                    loadGarage(1, false);
                }
                if (queryText != null && !TextUtils.isEmpty(queryText)) {
                    pageNum = 1;
                    loadGarage(pageNum, false);
                }
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.claimlist_pull_view);
        // BOTH enables pull-down refresh and pull-up paging. loadGarage switches to
        // PULL_FROM_START when page 1 comes back empty, and back to BOTH when page 1 has rows.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up from the end of the list requests the next page. For example, with
                // pageNum 2 it asks for page 3, and if that request fails onFailure sets pageNum
                // back to 2.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    ++pageNum;
                    loadGarage(pageNum, false);
                } else {
                    String label = DateUtils.formatDateTime(getBaseContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Pull-down restarts from page 1 after stamping the header with the current
                    // date and time.
                    pageNum = 1;
                    loadGarage(pageNum, false);
                }
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        //数据为空
        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ListView listView = (ListView) adapterView;
                // The item is one of the row maps built in onSuccess, and its id entry holds the
                // row's member id as a Long.
                Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
                Long garageId = (Long) map.get("id");
                Intent intent = new Intent(getBaseContext(), GarageInfoActivity.class);
                intent.putExtra("garageId", garageId);
                intent.putExtra("from", "ClaimListActivity");
                startActivity(intent);
            }
        });
        // Keys in the from array map by position to the view ids below, and every row map from
        // onSuccess supplies all six keys.
        mAdapter = new SimpleAdapter(this, dataLists, R.layout.item_my_garage, new String[]{"name", "legalName", "userName", "orderNum", "createDate", "areaName"},
                new int[]{R.id.item_my_garage_name, R.id.item_my_garage_legalName, R.id.item_my_garage_username,
                        R.id.item_my_garage_orderNum, R.id.item_my_garage_create_date,R.id.tv_area_name});

        actualListView.setAdapter(mAdapter);
    }

    /**
     * The pageNum parameter shadows the field, so the callbacks see the page this request asked
     * for, while ClaimListActivity.this.pageNum is the latest page requested. isShowProgress
     * decides whether onStart and onFinish show and hide the dialog.
     */
    private void loadGarage(int pageNum, boolean isShowProgress) {
        String url = "https://api.autoservice.example/garages/tracks/unTrackList.jhtml";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("pageNumber", pageNum);
        // An empty query leaves out the name parameter entirely instead of sending an empty
        // string.
        if(!TextUtils.isEmpty(queryText)) {
            map.put("name", queryText);
        }
        RestRequest restRequest = new RestRequest.Builder<ClaimListVO>()
                .method(HttpMethod.POST)
                .url(url)
                .flag(TAG)
                .params(map)
                .clazz(ClaimListVO.class)
                .setContext(getBaseContext())
                .build();
        restRequest.request(new RestCallbackUtils<ClaimListVO>(getBaseContext()) {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Message message = handler.obtainMessage();
                // A failed first page clears the list, while a failed later page keeps the current
                // rows and only ends the refresh.
                message.what = pageNum == 1 ? 2 : 3;
                // Steps the field back only if no newer request has moved it, so the next pull-up
                // retries the same page. For example, with the field at 4, a failure of request 4
                // sets the field to 3.
                if (pageNum > 1 && ClaimListActivity.this.pageNum == pageNum) {
                    ClaimListActivity.this.pageNum = pageNum - 1;
                }
                handler.sendMessage(message);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ClaimListVO myListVO) {
                super.onSuccess(myListVO);
                if(myListVO.isSuccess()) {
                    List<ClaimListVO.DataBean> list = myListVO.getData();
                    List<Map<String, Object>> ret = new LinkedList<>();
                    Message message = handler.obtainMessage();
                    // obj is set before the loop fills ret, but the message is sent only after the
                    // loop, so the Handler receives the filled list.
                    if(list.size() > 0) {
                        if(pageNum == 1) {
                            message.what = 0;
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            message.what = 1;
                        }
                        message.obj = ret;
                        for(int i = 0; i < list.size(); i++) {
                            ClaimListVO.DataBean dataBean = list.get(i);
                            Map<String, Object> map = new HashMap<>();
                            // createDate is in epoch milliseconds and is formatted as yyyy-MM-dd.
                            // The userName column shows the legal phone number, and orderNum is a
                            // fixed text.
                            map.put("createDate", create_simple.format(new Date(dataBean.getCreateDate())));
                            map.put("name", dataBean.getName());
                            map.put("legalName",dataBean.getLegalName());
                            map.put("userName", dataBean.getLegalPhone());
                            map.put("areaName",dataBean.getAreaName());
                            // The member id stored here is read back as a Long on item click and
                            // passed on as garageId.
                            map.put("id",dataBean.getMemberId());
                            map.put("orderNum","暂无订单");
                            ret.add(map);
                        }
                    } else {
                        if(pageNum == 1) {
                            message.what = 2;
                            mPullRefreshListView.setEmptyView(empty_view);
                            // Footer paging stays off until a first page returns rows again.
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            message.what = 3;
                            //没有更多了
                            ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");
                            endLabels.setRefreshingLabel("没有更多了...");
                            endLabels.setReleaseLabel("没有更多了...");
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }
                    handler.sendMessage(message);
                } else {
                    // A response flagged unsuccessful is handled like an exception: page 1 clears
                    // the list, later pages keep their rows, and the server's message is shown as
                    // a toast.
                    Message message = handler.obtainMessage();
                    message.what = pageNum == 1 ? 2 : 3;
                    handler.sendMessage(message);
                    Toast.makeText(context, myListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... flags) {
                super.onFinish(flags);
                if(isShowProgress) {
                    // Dismisses the dialog only for loads that showed it.
                    showProgress(false);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if(isShowProgress) {
                    showProgress(true);
                }
            }
        });
    }
    /**
     * The dialog is created on first use and reused after that, and touches outside it do not
     * dismiss it.
     */
    public void showProgress(boolean show) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (show) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }
}
