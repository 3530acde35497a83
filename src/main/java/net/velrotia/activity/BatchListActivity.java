/*
 * Shows a paged, pull-to-refresh list of bulk purchase orders fetched by POST from a remote page
 * endpoint. onCreate reads the user id from preferences and an optional customer id, store name
 * and source screen from the intent, builds the views and loads page 1 with a progress dialog.
 * Each reload goes through loadDatas, which builds the request from the shared filter fields
 * (search text, tree path, dates, status, customer id) and from the current title, which decides
 * whether only this account's orders are queried. The network callback turns results into row maps
 * and posts them to a Handler, whose message code decides whether the list is replaced, appended,
 * cleared or kept. The pageNum field holds the last page requested: it is reset to 1 when filters
 * change, advanced by pulling from the end, and stepped back by rollBackPage when a later page
 * fails.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.BatchListVO;
import net.velrotia.util.DateUtil;
import net.velrotia.util.Helper;
import net.velrotia.util.PreferenceUtil;

/**
 * 批采单列表
 */
public class BatchListActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Passed as the flag of the request built in loadDatas.
     */
    private final static String TAG = BatchListActivity.class.getSimpleName();

    /**
     * 标题区
     */
    private ImageButton backBtn;
    private TextView titleText;
    private RelativeLayout filterLL;//筛选 LinearLayout
    private EditText searchText;//搜索框
    LinearLayout batchFilterLL;//批采单筛选 LinearLayout
    TextView QbTV;//全部
    TextView WdTV;//我的
    ImageView ivDownArrow;//筛选时向下的箭头
    ImageView searchBtn;//搜索图标
    private ImageView filterBtn;//筛选

    /**
     * 内容区
     */
    private PullToRefreshListView mPullRefreshListView;
    private SimpleAdapter mAdapter;
    View empty_view;
    /**
     * Backing list of the SimpleAdapter; it is only changed inside the Handler, so list updates
     * happen on the main thread.
     */
    List<Map<String, Object>> dataLists = new ArrayList<>();

    private ProgressDialog progress;

    /**
     * 其他参数
     */
    long userId;
    private String queryText;
    private RelativeLayout searchLayout;//搜索框
    /**
     * The filter values here are set only in onActivityResult; null or 0 leaves the matching
     * parameter out of the request.
     */
    String status;//筛选条件 -初始null
    long startDate = 0;// 开始日期 -初始0
    long endDate = 0;// 结束日期 -初始0
    private String treePath;//筛选条件 -初始null
    /**
     * Recomputed from the title text at the start of loadDatas, so the title is what actually
     * selects the query mode.
     */
    private boolean isQueryMine = true;//默认查询本账号数据
    /**
     * Overwritten in onCreate with the intent value, which defaults to -1; any other value sends
     * memberId and stops the search text from being sent.
     */
    private long memberId = 0;//客户Id，不为-1时只查询该客户的批采单
    /**
     * Store name passed in by the caller and shown in the search box; it is set to null once the
     * user types a non-empty search.
     */
    private String garageName = "";//筛选 门店名字
    /**
     * This field is separate from loadDatas' parameter of the same name, which the request
     * callbacks capture.
     */
    private int pageNum = 1;//分页 页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_list);

        // Falls back to 0 when no user id has been stored.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        memberId = getIntent().getLongExtra("memberId", -1);//指定客户的Id，未传时为-1
        garageName = getIntent().getStringExtra("garage_name");//指定客户的门店名称
        // Read before initView, because initView checks it to pick the title that decides the
        // first query mode.
        come = getIntent().getStringExtra("come");//来源界面

        // initView has to run first, because loadDatas reads titleText and may touch searchLayout.
        initView();
        loadDatas(pageNum, true);
    }

    private String come;


    private void initView() {

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        titleText = (TextView) findViewById(R.id.titleText);
        // The title text doubles as the query mode: loadDatas maps "我的批采单" to isQueryMine true and
        // "全部批采单" to false.
        titleText.setText("我的批采单");
        filterLL = (RelativeLayout) findViewById(R.id.filter_LL);//筛选

        //======筛选 - 批采单筛选部分=======================================================================================
        batchFilterLL = (LinearLayout) findViewById(R.id.ll_batch_filter);//批采筛选项的布局
        QbTV = (TextView) findViewById(R.id.tv_qb);//全部
        WdTV = (TextView) findViewById(R.id.tv_wd);//我的
        ivDownArrow = (ImageView) findViewById(R.id.iv_order_down_arrow);//筛选 向下的箭头

        //======筛选 - 搜索词 和 筛选============================================================================================
        searchBtn = (ImageView) findViewById(R.id.search_btn);//搜索图标
        searchLayout = (RelativeLayout) findViewById(R.id.ac_my_garage_ll_search);//搜索框布局
        searchText = (EditText) findViewById(R.id.ac_garage_info_et_search);//搜索输入框
        searchText.setHint("请输入名称、法人、手机");//提示语
        // The TextWatcher is added further down, so pre-filling the store name here does not start
        // a request.
        searchText.setText(garageName);//将传入的门店名称赋值给搜索框
        searchText.clearFocus();//去掉搜索框的焦点
        filterBtn = (ImageButton) findViewById(R.id.filter_btn);//筛选
        QbTV.setOnClickListener(this);//全部
        WdTV.setOnClickListener(this);//我的
        searchBtn.setOnClickListener(this);//搜索
        filterBtn.setOnClickListener(this);//筛选
        filterLL.setOnClickListener(this);//筛选区域的显示隐藏
        //----------------------------------------------------------------------------------------
        searchText.addTextChangedListener(new TextWatcher() {//搜索输入框 《搜索》
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                queryText = s.toString();
                // TextUtils.isEmpty covers both null and ""; setting queryText to null keeps
                // searchKey out of the next request.
                if (TextUtils.isEmpty(queryText)) {
                    queryText = null;
                    pageNum = 1;
                    loadDatas(1, false);
                } else {
                    garageName = null;//输入新搜索词后不再使用传入的门店名称
                    loadDatas(1, false);
                }
                // Runs after the branch above, so a non-empty search also resets the pageNum field
                // and requests page 1 once more.
                if (queryText != null && !TextUtils.isEmpty(queryText)) {
                    pageNum = 1;//所有带参数的查询都从第一页开始
                    loadDatas(pageNum, false);
                }
            }
        });

        //======PullToRefreshListView内容===========================================================================================
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_batch_list);
        // BOTH enables pulling from the top to refresh and pulling from the bottom to load the
        // next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // The field is pre-incremented, so it already names the new page during the
                    // request; for example, field 2 → page 3 is requested, and if that fails
                    // rollBackPage(3) sets it back to 2.
                    loadDatas(++pageNum, false);//↑pageNum++;
                } else {
                    //刷新逻辑 -------------
                    String label = android.text.format.DateUtils.formatDateTime(
                            getApplicationContext(), System.currentTimeMillis(),
                            android.text.format.DateUtils.FORMAT_SHOW_TIME
                                    | android.text.format.DateUtils.FORMAT_SHOW_DATE
                                    | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
                    // The header label shows the time this refresh started.
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    //刷新操作在这---------
                    pageNum = 1;
                    loadDatas(pageNum, false);//↑pageNum重置为1。顶部下拉刷新。
                }
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);

        // Inflated once and attached as the empty view only when page 1 comes back with no rows.
        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);//空数据视图
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击 显示批采单详情
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                ListView parentView = (ListView) adapterView;
                // The row object is the HashMap built in onSuccess, and the (long) cast below
                // unboxes the value stored there under "id".
                Map<String, Object> map = (Map<String, Object>) parentView.getItemAtPosition(position);
                batchFilterLL.setVisibility(View.GONE);//批采单筛选项
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);//向下箭头
                long id = (long) map.get("id");
                Intent it = new Intent(getBaseContext(), BatchDetailsActivity.class);//点击 显示批采单详情
                it.putExtra("id", id);
                startActivity(it);
            }
        });
        // Any scroll collapses the status dropdown and resets its arrow.
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                batchFilterLL.setVisibility(View.GONE);//批采单筛选项
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);//向下箭头
            }
        });
        // The seven keys map in order onto the seven view ids of the row layout; for example,
        // "stationName" is shown in item_order_orderSn.
        mAdapter = new SimpleAdapter(BatchListActivity.this, dataLists, R.layout.item_order,
                new String[]{"garageName", "statusText", "stationName", "category", "date", "itemNum", "legalName"},
                new int[]{R.id.item_order_garageName, R.id.item_order_orderStatus, R.id.item_order_orderSn, R.id.item_order_freight, R.id.item_order_orderDate, R.id.item_order_totalAmount, R.id.tv_legal_name});
        actualListView.setAdapter(mAdapter);
        Editable etext = searchText.getText();
        // Puts the cursor after the pre-filled store name.
        Selection.setSelection(etext, etext.length());//将光标的位置改成末尾

        // Because this runs before the first loadDatas, a caller coming from TradeInfoActivity
        // gets all orders (isQueryMine false) on the first load.
        if (come != null && come.equals("TradeInfoActivity")) {//--来自交易信息界面（批采单）
            titleText.setText("全部批采单");//titleText随之设置
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            //批采单筛选
            case R.id.tv_qb://全部
                // Changing the title before calling loadDatas is what switches the query to all
                // orders; "我的" below does the same for this account's orders.
                batchFilterLL.setVisibility(View.GONE);
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);//向下箭头
                titleText.setText("全部批采单");
                pageNum = 1;
                loadDatas(pageNum, true);
                break;
            case R.id.tv_wd://我的
                batchFilterLL.setVisibility(View.GONE);
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);//向下箭头
                titleText.setText("我的批采单");
                pageNum = 1;
                loadDatas(pageNum, true);
                break;

            //搜索词 和 筛选
            case R.id.search_btn://搜索图标
                // The search button only toggles the search bar; searching itself happens in the
                // TextWatcher.
                searchText.requestFocus();//获取焦点
                //点击显示搜索输入框
                if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    //再次点击时隐藏
                    searchLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.filter_btn://筛选（日期和状态）
                Intent it = new Intent(this, BatchFilterActivity.class);//去筛选界面
                // The result comes back through onActivityResult with request code 500.
                startActivityForResult(it, 500);
                // Clearing the text goes through the TextWatcher, which reloads page 1 without a
                // search key.
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);//将搜索栏部分隐藏
                break;
            case R.id.filter_LL://筛选区域的显示隐藏
                // The dropdown only toggles while the title shows one of the two mode labels.
                if (titleText.getText().equals("全部批采单") || titleText.getText().equals("我的批采单")) {
                    if (batchFilterLL.getVisibility() == View.VISIBLE) {
                        batchFilterLL.setVisibility(View.GONE);
                        ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);//向下箭头
                    } else {
                        batchFilterLL.setVisibility(View.VISIBLE);
                        ivDownArrow.setImageResource(R.drawable.img_address_book_up_arrow01);//向上箭头
                    }
                }
                break;

            default:
                break;
        }
    }

    //加载数据========================================================================================
    public void loadDatas(final int pageNum, final boolean isShowProgress) {
        // A title other than the two labels leaves isQueryMine at its previous value.
        String title = titleText.getText().toString();
        if (title.equals("全部批采单")) {
            isQueryMine = false;
        } else if (title.equals("我的批采单")) {
            isQueryMine = true;
        }
        //---------------------------------------------------------------------------------参数---
        String url = "https://api.shop.example/admin/orders/bulkOrder/page.jhtml";
        Map<String, Object> map = new HashMap<>();//请求数据的Map
        map.put("userId", userId);
        map.put("pageNumber", pageNum);
        map.put("isQueryMine", isQueryMine);//true 查询本账号数据、“我的批采单”
        // -1 means no customer was given; only then is the search text sent.
        if (memberId == -1) {//指定客户时只按memberId查询，不用搜索词
            if (Helper.isNotEmpty(queryText) && queryText != null) {
                map.put("searchKey", queryText);//【搜索关键码】（门店名、法人、手机）
            }
        }
        if (treePath != null && !TextUtils.isEmpty(treePath)) {//默认null
            map.put("treePath", treePath);//treePath
        }
        if (startDate != 0) {//开始时间。默认0
            map.put("startDate", startDate);
        }
        if (endDate != 0) {//结束时间。默认0
            map.put("endDate", endDate);
        }
        if (status != null) {//状态
            map.put("status", status);
        }
        // When a customer is given, the request is limited to that customer and the search bar is
        // kept visible.
        if (memberId != -1) {//指定了客户
            map.put("memberId", memberId);
            searchLayout.setVisibility(View.VISIBLE);//显示搜索框
        }
        //-----------------------------------------------------------------------------------------------
        RestRequest request = new RestRequest.Builder<BatchListVO>()
                .url(url)
                .method(HttpMethod.POST)
                .clazz(BatchListVO.class)
                .flag(TAG)
                .params(map)
                .setContext(getBaseContext())
                .build();
        request.request(new RestCallback<BatchListVO>() {

            @Override
            public void onFailure(Exception e) {
                // Failure steps the field back only if it still names this later page; the toast
                // shows the exception message.
                rollBackPage(pageNum);
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                // The dialog is shown and hidden only for loads that asked for it, so pull and
                // search loads run without it.
                if (isShowProgress) {
                    showProgress(false);
                }
            }

            @Override
            public void onStart() {
                if (isShowProgress) {
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(BatchListVO batchListVO) {
                // When the server reports failure, message 2 clears the list, the page is rolled
                // back and the server message is shown.
                if (batchListVO.isSuccess()) {
                    List<BatchListVO.DataBean> datas = batchListVO.getData();
                    List<Map<String, Object>> ret = new LinkedList<>();
                    Message message = handler.obtainMessage();
                    // Message codes for the Handler: 0 replaces the list with page 1, 1 appends a
                    // later page, 2 clears, 3 keeps the rows and only ends the refresh.
                    if (datas.size() > 0) {
                        if (pageNum == 1) {
                            message.what = 0;//加载第一页的时候
                        } else {
                            message.what = 1;//加载非第一页的时候
                        }
                        message.obj = ret;
                        // Each bean becomes a map of display strings; for example, itemNum 3 and
                        // productQuantity 20 give "3种20件".
                        for (int i = 0; i < datas.size(); i++) {
                            BatchListVO.DataBean data = datas.get(i);
                            Map<String, Object> map = new HashMap<>();

                            map.put("id", data.getId());//项目--唯一键
                            map.put("garageName", data.getGarageName());//门店
                            map.put("statusText", data.getStatusText());//状态

                            // The legal name is followed by the area name in parentheses.
                            map.put("legalName", "法人姓名：" + data.getLegalName() + "(" + data.getAreaName() + ")");//法人姓名信息
                            map.put("date", DateUtil.toDateStr(data.getSubmitDate()));//日期
                            map.put("stationName", "驻点销售：" + data.getStationName());//驻点销售
                            map.put("category", data.getBulkOrderName() + "，");//批采单名称
                            map.put("itemNum", data.getItemNum() + "种" + data.getProductQuantity() + "件");//产品数量

                            ret.add(map);
                        }

                    } else {
                        if (pageNum == 1) {
                            //搜索结果为0时，显示空数据界面。
                            message.what = 2;
                            // With page 1 empty, the list shows the empty view, and tapping it
                            // collapses the status dropdown.
                            mPullRefreshListView.setEmptyView(empty_view);
                            empty_view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    batchFilterLL.setVisibility(View.GONE);
                                    ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);//向下箭头
                                }
                            });
                        } else {
                            //前页面有内容的时候，拉动到页尾时显示“没有更多了...”
                            message.what = 3;
                            // getLoadingLayoutProxy(false, true) changes only the bottom labels,
                            // so later pulls from the end still send a request but show
                            // "没有更多了...".
                            ILoadingLayout endLabels = mPullRefreshListView
                                    .getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");// 刚上拉时，显示的提示
                            endLabels.setRefreshingLabel("没有更多了...");// 刷新时
                            endLabels.setReleaseLabel("没有更多了...");// 拉动达到一定距离时，显示的提示
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }
                    // The list itself is only changed in handleMessage, not in this callback.
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                    rollBackPage(pageNum);
                    Toast.makeText(getBaseContext(), batchListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created during construction with no Looper argument, so it runs on the thread that built the
     * activity and changes dataLists there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    dataLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                // Page 1 replaces all rows, while case 1 appends a later page to the existing
                // rows.
                case 0:
                    dataLists.clear();
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 1:
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                // No new rows: the adapter is only notified and the refresh indicator stopped; the
                // case then falls through to default, which does nothing.
                case 3:
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * A single dialog is created the first time it is needed and reused afterwards.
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
     * Steps the page counter back when the given later page did not load.
     */
    private void rollBackPage(int loadedPage) {
        // Steps back only for pages above 1 and only while the field still equals that page; for
        // example, field 4 with page 4 failing → 3, but if a refresh already reset the field to 1,
        // it stays 1.
        if (loadedPage > 1 && pageNum == loadedPage) {
            pageNum = loadedPage - 1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //筛选界面返回的筛选条件
        if (requestCode == 500 && resultCode == 533) {
            startDate = data.getLongExtra("startDate", 0);
            endDate = data.getLongExtra("endDate", 0);
            status = data.getStringExtra("status");

            treePath = data.getStringExtra("treePath");
            // New filters always restart at page 1, with the progress dialog.
            pageNum = 1;
            loadDatas(pageNum, true);

        }
    }


}
