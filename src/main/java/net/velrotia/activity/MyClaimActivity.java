/*
 * Lists the current user's claim records, page by page, from a POST endpoint. Pull-down reloads
 * from page 1, pull-up appends the next page, and a search box adds a name filter. loadDatas sends
 * userId, pageNumber and an optional name, turns each returned record into a map of display
 * strings and posts it to the handler with a code that says whether to replace, append, clear or
 * just redraw dataLists. The field pageNum tracks the last page asked for; failures and empty
 * later pages move it back through rollBackPage, so the next pull-up asks for the same page again.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import net.velrotia.R;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.MyClaimVO;
import net.velrotia.util.PreferenceUtil;

public class MyClaimActivity extends AbstractActivity {
    /**
     * The handler is built on the thread that creates the activity, so the list and adapter
     * changes posted from the request callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Codes: 0 replaces the list with a first page, 1 appends a later page, 2 empties the
            // list, and 3 leaves the data alone but still redraws. For example, with 10 rows
            // shown, a code 1 batch of 10 gives 20 rows, while a code 0 batch of 10 gives 10.
            // Every case ends the refresh animation.
            switch (msg.what) {
                //初始化/下拉刷新
                case 0:
                    dataLists.clear();
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 1:  //上拉加载更多
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 2://emptyUI
                    dataLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 3:   // 没有更多内容
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private ImageButton backBtn;
    private TextView titleText;
    private long userId;
    private static final String TAG = MyClaimActivity.class.getSimpleName();
    private ProgressDialog progress;
    private PullToRefreshListView mPullRefreshListView;
    private MyCliamAdapter mAdapter;
    private View empty_view;
    private EditText searchText;
    /**
     * Turns each record's trackDate into year-month-day text for the createDate column.
     */
    private SimpleDateFormat create_simple = new SimpleDateFormat("yyyy-MM-dd");
    private List<Map<String, Object>> dataLists = new LinkedList<>();
    /**
     * Last page requested. It starts at 1, and only the pull handler, a search edit and
     * rollBackPage change it.
     */
    int pageNum =1;
    private ImageView searchBtn;
    /**
     * Either null or non-empty text. loadDatas adds it as the name parameter only when it is not
     * empty.
     */
    String queryText;
    private RelativeLayout searchLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_claim);
        // Falls back to 0 when no userId has been stored, and that value is still sent with every
        // request.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        initView();
        // Only this first load shows the progress dialog; loads from pulls and typing pass false.
        loadDatas(pageNum,true);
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
        titleText.setText("我的认领");
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchLayout = (RelativeLayout) findViewById(R.id.ac_my_garage_ll_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button toggles the search bar between shown and gone.
                if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        searchText = (EditText) findViewById(R.id.ac_garage_info_et_search);
        searchText.clearFocus();
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts paging at page 1. Empty text is stored as null so the filter
                // is dropped and the unfiltered list comes back. Non-empty text sets pageNum to 1
                // and asks for page 1 with the new name.
                queryText = s.toString();
                if(TextUtils.isEmpty(queryText)){
                    queryText = null;
                    pageNum=1;
                    loadDatas(1,false);
                }else {
                    loadDatas(1,false);
                }
                if(queryText != null && !TextUtils.isEmpty(queryText)){
                    pageNum=1;
                    loadDatas(pageNum, false);
                }
            }
        });
        // 设置下拉刷新控件
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.myclaim_pull_view);
        // 设置下拉模式可以刷新、上拉模式加载更多
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the bottom pre-increments pageNum, so from page 2 it asks for page
                // 3; if page 3 comes back empty or fails, rollBackPage returns pageNum to 2. A
                // pull from the top stamps the last-updated label and resets to page 1.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadDatas(++pageNum, false);
                } else {
                    String label = DateUtils.formatDateTime(
                            getBaseContext(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // 跳到第一页
                    pageNum = 1;
                    loadDatas(pageNum, false);
                }
            }
        });
        final ListView actualListView = mPullRefreshListView.getRefreshableView();
        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(actualListView);

        // 设置默认显示
        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
                // The record id stored by loadDatas under "id" is passed to the details screen as
                // trackInfoId.
                Long orderId = (Long) item.get("id");
                Intent intent = new Intent(getBaseContext(), ClaimDetailsActivity.class);
                intent.putExtra("trackInfoId", orderId);
                startActivity(intent);
            }
        });
        mAdapter = new MyCliamAdapter();
        actualListView.setAdapter(mAdapter);
    }

    /**
     * The parameter pageNum shadows the field. Checks such as pageNum == 1 inside the callbacks
     * use the page this call asked for, while rollBackPage compares that page with the field,
     * which a later pull may have changed meanwhile.
     */
    private void loadDatas(final int pageNum, final boolean isShowProgress) {
        String url = "https://api.garage-service.example/garages/tracks/myTrackList.jhtml";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("pageNumber", pageNum);
        if (!TextUtils.isEmpty(queryText)) {
            map.put("name", queryText);
        }
        RestRequest restRequest = new RestRequest.Builder<MyClaimVO>()
                .method(HttpMethod.POST)
                .url(url)
                .flag(TAG)
                .params(map)
                .clazz(MyClaimVO.class)
                .setContext(getBaseContext())
                .build();
        // Callbacks run in the order onStart, then onSuccess or onFailure, then onFinish. Both the
        // show and the hide of the dialog depend on isShowProgress, so they stay paired.
        restRequest.request(new RestCallbackUtils<MyClaimVO>(getBaseContext()) {
            @Override
            public void onStart() {
                super.onStart();
                if (isShowProgress) {
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(MyClaimVO myListVO) {
                super.onSuccess(myListVO);
                // A result not marked as successful is treated like an error: pageNum is moved
                // back, code 2 clears the list and the server's message is toasted.
                if (myListVO.isSuccess()) {
                    List<MyClaimVO.DataBean.TrackInfoListBean> list = myListVO.getData().getTrackInfoList();
                    List<Map<String, Object>> ret = new LinkedList<Map<String, Object>>();
                    // message.obj is set to ret before ret is filled, which works because the same
                    // list object is filled before sendMessage.
                    android.os.Message message = handler.obtainMessage();
                    if (list.size() > 0) {
                        if (pageNum == 1) {
                            message.what = 0;
                            // A non-empty first page puts BOTH back, re-enabling pull-up after an
                            // earlier empty result set PULL_FROM_START.
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            message.what = 1;
                        }
                        message.obj = ret;

                        for (int i = 0; i < list.size(); i++) {
                            MyClaimVO.DataBean.TrackInfoListBean next = list.get(i);
                            // These keys must match what getView reads. userName holds the legal
                            // phone, and statue holds the status name that getView colours.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("createDate", create_simple.format(new Date(next.getTrackDate())));
                            map.put("name", next.getGarageName());
                            map.put("legalName", next.getLegalName());
                            map.put("userName", next.getLegalPhone());
                            map.put("areaName", next.getAreaName());
                            map.put("id", next.getId());
                            map.put("statue", next.getStatusName());

                            ret.add(map);
                        }
                    } else {
                        if (pageNum == 1) {
                            message.what = 2;
                            // Empty first page: show the empty view and allow only pull-down,
                            // which turns load-more off. A non-empty page 1 sets BOTH again.
                            mPullRefreshListView.setEmptyView(empty_view);
                            // 下拉刷新操作
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            message.what = 3;
                            // Empty later page: the footer labels switch to the "no more" text and
                            // keep it. pageNum, already advanced by the pull, is moved back.
                            rollBackPage(pageNum);
                            ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");
                            endLabels.setRefreshingLabel("没有更多了...");
                            endLabels.setReleaseLabel("没有更多了...");
                        }
                        // Stops the pull at once; the handler calls onRefreshComplete again when
                        // it processes the message.
                        mPullRefreshListView.onRefreshComplete();
                    }
                    handler.sendMessage(message);
                } else {
                    rollBackPage(pageNum);
                    android.os.Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                    Toast.makeText(context, myListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A network or parse failure clears the list with code 2 even when a later page
                // was asked for, and the pull-up page is given back.
                rollBackPage(pageNum);
                android.os.Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onFinish(Object... tags) {
                super.onFinish(tags);
                // Hides the dialog only when this call was the one that showed it.
                if (isShowProgress) {
                    showProgress(false);
                }
            }
        });
    }

    /**
     * Steps pageNum back by one only if it still equals the page that failed and that page is
     * above 1. For example, with a pull-up to page 4 that returns empty, pageNum goes from 4 to 3;
     * if a pull-down has already reset it to 1, it stays 1. A failed page 1 never goes below 1.
     */
    private void rollBackPage(int requested) {
        if (requested > 1 && pageNum == requested) {
            pageNum = requested - 1;
        }
    }

    /**
     * The dialog is created once on first use and reused after that. Touching outside it doesn't
     * close it.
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

    /**
     * Draws rows straight from dataLists, so the count and items always follow the list the
     * handler last changed.
     */
    private class MyCliamAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataLists.size();
        }

        @Override
        public Object getItem(int i) {
            return dataLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id; records are told apart by the "id" map value, not
            // by this.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated and its TextViews are looked up once, then kept in a
            // holder in the view's tag; recycled views reuse that holder without further lookups.
            ViewHolder holder = null;
            if (view==null){
                view = View.inflate(getBaseContext(),R.layout.item_my_claim,null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.item_my_garage_name);
                holder.legalName = (TextView) view.findViewById(R.id.item_my_garage_legalName);
                holder.userName = (TextView) view.findViewById(R.id.item_my_garage_username);
                holder.statue = (TextView) view.findViewById(R.id.item_my_garage_orderNum);
                holder.createDate = (TextView) view.findViewById(R.id.item_my_garage_create_date);
                holder.areaName = (TextView) view.findViewById(R.id.tv_area_name);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            Map<String, Object> map = dataLists.get(i);
            String name = (String) map.get("name");
            String legalName = (String) map.get("legalName");
            String userName = (String) map.get("userName");
            String statue = (String) map.get("statue");
            String createDate = (String) map.get("createDate");
            String areaName = (String) map.get("areaName");
            holder.name.setText(name);
            holder.legalName.setText(legalName);
            holder.userName.setText(userName);
            holder.statue.setText(statue);
            // The colour comes from the exact status text. The three listed values get 0xff333333,
            // 0xff009900 and 0xffe60012, which are ARGB colours with full alpha.
            if (statue.equals("待审批")){
                holder.statue.setTextColor(0xff333333);
            }else if (statue.equals("审批通过")){
                holder.statue.setTextColor(0xff009900);
            }else if (statue.equals("审批驳回")){
                holder.statue.setTextColor(0xffe60012);
            }
            holder.createDate.setText(createDate);
            holder.areaName.setText(areaName);
            return view;
        }
        /**
         * Holds a row's six TextViews so getView can fill a recycled row without calling
         * findViewById again.
         */
        public class ViewHolder {
            private TextView name;
            private TextView legalName;
            private TextView userName;
            private TextView statue;
            private TextView createDate;
            private TextView areaName;
        }
    }
}
