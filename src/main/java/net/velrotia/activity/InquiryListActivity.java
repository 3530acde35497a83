/*
 * Shows a paged, pull-to-refresh list of inquiry orders fetched by POST, either the user's own or
 * all of them, depending on the title text. Every reload goes through loadDatas, which builds
 * request parameters from the shared filter fields and the current title. On success it turns each
 * returned record into a display map and posts the batch to the handler. The handler's message
 * code decides whether the shared dataLists is replaced, appended to or cleared before the adapter
 * redraws. pageNum is the shared page cursor: fresh loads reset it to 1, pull-up increments it,
 * and a failed request steps it back.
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
import android.text.format.DateUtils;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.model.VO.InquiryListVO;
import net.velrotia.util.DateUtil;
import net.velrotia.util.Helper;
import net.velrotia.util.PreferenceUtil;

/**
 * 我的询货单
 */
public class InquiryListActivity extends AbstractActivity implements View.OnClickListener{

    /**
     * Passed to the request builder as its flag.
     */
    private static final String TAG = InquiryListActivity.class.getSimpleName();


    private ImageButton backBtn;
    private PullToRefreshListView mPullRefreshListView;

    private SimpleAdapter mAdapter;
    View empty_view;
    /**
     * Page cursor starting at 1; pull-up increments it and every fresh load resets it to 1.
     */
    int pageNum = 1;
    /**
     * Backing list shared with mAdapter; only the handler modifies it, and each change is followed
     * by notifyDataSetChanged.
     */
    List<Map<String, Object>> dataLists = new ArrayList<>();
    //筛选
    LinearLayout inquiryFilterLL;
    TextView qbTV,wdTV;
    ImageView ivDownArrow;

    /**
     * Read from preferences in onCreate, 0 when absent, and sent with every request.
     */
    long userId;   // userID
    /**
     * Zero means no bound; only non-zero dates are sent.
     */
    long startDate = 0;
    long endDate = 0;

    /**
     * Status filter returned by the filter screen; null means it is not sent.
     */
    String status;
    private String treePath;

    /**
     * Recomputed from the title text on every load: false for the all-inquiries title, true for
     * the my-inquiries title.
     */
    private boolean isQueryMine = true;
    private String garageName = "";
    /**
     * Overwritten in onCreate, where -1 means no member was passed; any other value is sent as
     * memberId, suppresses the search key and keeps the search bar visible.
     */
    private long memberId = 0;

    /**
     * Current search box text, null when the box is empty; sent as searchKey only when memberId is
     * -1.
     */
    private String queryText;
    ImageView searchBtn;

    private LinearLayout filterLL;
    private ImageView filterBtn;
    private TextView titleText;

    private EditText searchText;

    /**
     * Caller identifier from the intent; the value TradeInfoActivity switches the initial title,
     * and so the initial scope, to all inquiries.
     */
    private String come;

    private RelativeLayout searchLayout;

    /**
     * Created lazily by showProgress and reused afterwards.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list);

        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);

        garageName = getIntent().getStringExtra("garage_name");
        // The -1 default marks the member filter as absent.
        memberId = getIntent().getLongExtra("memberId", -1);
        come = getIntent().getStringExtra("come");
        // Must run before loadDatas, which reads titleText and searchLayout that initView looks
        // up.
        initView();

        // The first load shows the progress dialog.
        loadDatas(pageNum, true);
    }


    private void initView(){
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("我的询货单");
        filterLL = (LinearLayout) findViewById(R.id.filter_LL);

        inquiryFilterLL = (LinearLayout) findViewById(R.id.ll_inquiry_filter);
        qbTV = (TextView) findViewById(R.id.tv_qb);
        wdTV = (TextView) findViewById(R.id.tv_wd);
        ivDownArrow = (ImageView) findViewById(R.id.iv_down_arrow);

        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchLayout = (RelativeLayout) findViewById(R.id.ac_my_garage_ll_search);
        searchText = (EditText) findViewById(R.id.ac_garage_info_et_search);
        searchText.setHint("请输入名称、法人、手机");
        // Prefilled before the TextWatcher below is attached, so this does not fire a load.
        searchText.setText(garageName);
        searchText.clearFocus();
        filterBtn = (ImageView) findViewById(R.id.filter_btn);

        filterLL.setOnClickListener(this);
        qbTV.setOnClickListener(this);
        wdTV.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from page 1 without the progress dialog; emptying the box
                // sets queryText to null so searchKey is dropped.
                queryText = s.toString();

                if (TextUtils.isEmpty(queryText)) {

                    queryText = null;
                    pageNum = 1;
                    loadDatas(pageNum, false);
                }else {

                    // Once the user types, the garage name passed in through the intent is
                    // discarded.
                    garageName = null;
                    loadDatas(1, false);
                }

                if (queryText != null && ! TextUtils.isEmpty(queryText)) {
                    pageNum = 1;
                    loadDatas(pageNum, false);
                }
            }
        });

        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_inquiry_list);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {

                // Pull-up fetches the next page, which the handler appends; a failed request steps
                // pageNum back.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    ++pageNum;
                    loadDatas(pageNum, false);
                }else {

                    // Pull-down stamps the current date and time as the last-updated label before
                    // reloading page 1.
                    String label = DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                    pageNum=1;
                    loadDatas(pageNum, false);
                }
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);

        // Placeholder attached to the list only when page 1 comes back empty.
        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                ListView parentView = (ListView)adapterView;
                // Each row map carries the record id under "id", put there in onSuccess; the
                // detail screen receives it as the id extra.
                long id = (long)((Map<String, Object>)parentView.getItemAtPosition(position)).get("id");

                // Collapses the scope dropdown before leaving the screen.
                inquiryFilterLL.setVisibility(View.GONE);
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);

                Intent it = new Intent(getBaseContext(), InquiryDetailsActivity.class);
                it.putExtra("id", id);
                startActivity(it);
            }
        });
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Any scroll collapses the scope dropdown and resets the arrow.
                inquiryFilterLL.setVisibility(View.GONE);
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);
            }
        });
        // Keys bind to view ids by position, e.g. stationName lands in item_order_orderSn and
        // itemNum in item_order_totalAmount, so both arrays must stay in the same order.
        mAdapter = new SimpleAdapter(this, dataLists, R.layout.item_inquiry_list,
                new String[]{"garageName", "statusText","stationName", "category", "date", "itemNum","legalName","inquiryName"},
                new int[]{R.id.item_order_garageName, R.id.item_order_orderStatus, R.id.item_order_orderSn, R.id.item_order_freight, R.id.item_order_orderDate, R.id.item_order_totalAmount,R.id.tv_legal_name,R.id.inquiryNameText});
        actualListView.setAdapter(mAdapter);

        Editable etext = searchText.getText();
        // Moves the cursor to the end of the prefilled text.
        Selection.setSelection(etext, etext.length());

        // Set before onCreate's first load, which reads this title to choose the scope.
        if(come != null)
            if(come.equals("TradeInfoActivity"))
               titleText.setText("全部询货单");
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {
            case R.id.filter_LL:
                // The dropdown toggles only while the title is one of the two scope titles, and
                // the arrow image flips with it.
                if (titleText.getText().equals("全部询货单") || titleText.getText().equals("我的询货单"))
                    if(inquiryFilterLL.getVisibility() == View.VISIBLE){
                        inquiryFilterLL.setVisibility(View.GONE);
                        ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);
                    }else{
                        inquiryFilterLL.setVisibility(View.VISIBLE);
                        ivDownArrow.setImageResource(R.drawable.img_address_book_up_arrow01);
                    }
                break;
            case R.id.search_btn:
                // Toggles the search bar; focus is requested whichever way it goes.
                searchText.requestFocus();
                if (searchLayout.getVisibility() == View.GONE)
                    searchLayout.setVisibility(View.VISIBLE);
                else
                    searchLayout.setVisibility(View.GONE);
                break;
            case R.id.filter_btn:
                // Request code 500 is matched in onActivityResult together with result code 533;
                // clearing the search text here fires the watcher, which reloads page 1 without
                // the search key.
                Intent it = new Intent(this, InquiryFilterActivity.class);
                startActivityForResult(it, 500);
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_qb:
                inquiryFilterLL.setVisibility(View.GONE);
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);
                // The title doubles as the scope flag: loadDatas reads it and sets isQueryMine to
                // false.
                titleText.setText("全部询货单");
                pageNum = 1;
                loadDatas(pageNum, true);
                break;
            case R.id.tv_wd:
                inquiryFilterLL.setVisibility(View.GONE);
                ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);
                // Read back by loadDatas to set isQueryMine to true.
                titleText.setText("我的询货单");
                pageNum = 1;
                loadDatas(pageNum, true);
                break;
        }

    }

    /**
     * Builds the POST parameters from shared state and the given page, then issues the request;
     * results reach the list only through the handler. The pageNum parameter shadows the field and
     * is what the callbacks use to choose between replace and append. Optional filters are sent
     * only when set: searchKey when no member is fixed, treePath when non-empty, dates when
     * non-zero, status when non-null.
     */
    public void loadDatas(int pageNum, final boolean isShowProgress){
        String title = titleText.getText().toString();
        if (title.equals("全部询货单")){
            isQueryMine = false;
        }else if (title.equals("我的询货单")){
            isQueryMine = true;
        }
        String url = "https://api.shop.example/admin/orders/enquiryOrder/page.jhtml";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("pageNumber", pageNum);
        map.put("isQueryMine", isQueryMine);
        if (memberId == -1 && Helper.isNotEmpty(queryText) && queryText != null){
            map.put("searchKey", queryText);
        }

        if (treePath != null && !TextUtils.isEmpty(treePath)){
            map.put("treePath", treePath);
        }
        if(startDate != 0){
            map.put("startDate", startDate);
        }
        if(endDate != 0){
            map.put("endDate", endDate);
        }
        if(status != null){
            map.put("status", status);
        }
        // A fixed member keeps the search bar visible on every load.
        if (memberId != -1){
            map.put("memberId", memberId);
            searchLayout.setVisibility(View.VISIBLE);
        }


        Logger.i(url);
        Logger.i(map.toString());
        RestRequest request = new RestRequest.Builder<InquiryListVO>()
                .url(url)
                .method(HttpMethod.POST)
                .clazz(InquiryListVO.class)
                .flag(TAG)
                .params(map)
                .setContext(getBaseContext())
                .build();
        request.request(new RestCallback<InquiryListVO>() {
            @Override
            public void onFailure(Exception e) {

                // Rolls back the increment of a failed pull-up, e.g. a failed request for page 3
                // leaves pageNum at 2, so the next pull-up asks for page 3 again.
                if (pageNum > 1)
                    InquiryListActivity.this.pageNum = pageNum - 1;
                InquiryListActivity.this.mPullRefreshListView.onRefreshComplete();
                Toast.makeText(InquiryListActivity.this.getBaseContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {

                // Dismisses the dialog only when this call showed it.
                if (isShowProgress)
                    showProgress(false);
            }

            @Override
            public void onStart() {

                if (isShowProgress)
                    showProgress(true);
            }

            @Override
            public void onSuccess(InquiryListVO inquiryListVO) {
                // Message codes: 0 replaces the list with page 1, 1 appends a later page, 2 clears
                // the list and 3 keeps it unchanged after an empty later page.
                if(inquiryListVO.isSuccess()){
                    List<InquiryListVO.DataBean> datas = inquiryListVO.getData();
                    List<Map<String, Object>> ret = new LinkedList<>();

                    Message message = handler.obtainMessage();
                    if(datas.size() > 0){
                        if(pageNum == 1){
                            message.what = 0;
                        }else{
                            message.what = 1;
                        }

                        message.obj = ret;

                        for(int i=0; i < datas.size(); i++){
                            InquiryListVO.DataBean data = datas.get(i);

                            Map<String, Object> map = new HashMap<>();

                            map.put("id", data.getId());
                            map.put("garageName", data.getGarageName());
                            map.put("statusText", data.getStatusText());
                            // Legal name and area are combined into one line, with the area in
                            // parentheses.
                            map.put("legalName","法人姓名："+data.getLegalName()+"("+data.getAreaName()+")");
                            map.put("date", DateUtil.toDateStr(data.getCreateDate()));
                            map.put("stationName","驻点销售："+data.getStationName());
                            // The category key is bound to the freight view but is always blank.
                            map.put("category", "");
                            // Joins item count, total quantity, notified count and quoted count
                            // into one summary line.
                            map.put("itemNum", data.getItemNum()+"项"+data.getTotalQuantity()+"件"+"|"+"通知"+data.getNotifyCount()+"家"+"  "+"已报价"+data.getQuotedCount()+"单");
                            map.put("inquiryName",data.getEnquiryTypeName()+" " + data.getVehicleName());
                            ret.add(map);
                        }

                    }else{

                        if(pageNum == 1){
                            message.what = 2;
                            // An empty first page attaches the placeholder; tapping it collapses
                            // the dropdown.
                            InquiryListActivity.this.mPullRefreshListView.setEmptyView(empty_view);

                            empty_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    inquiryFilterLL.setVisibility(View.GONE);
                                    ivDownArrow.setImageResource(R.drawable.img_address_book_down_arrow01);

                                }
                            });
                        }else{
                            message.what = 3;
                            // An empty later page changes only the bottom pull labels to a no-more
                            // message.
                            ILoadingLayout endLabels = InquiryListActivity.this.mPullRefreshListView.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");
                            endLabels.setRefreshingLabel("没有更多了...");
                            endLabels.setReleaseLabel("没有更多了...");
                        }

                        InquiryListActivity.this.mPullRefreshListView.onRefreshComplete();

                    }

                    InquiryListActivity.this.handler.sendMessage(message);
                }else{
                    Message message = handler.obtainMessage();

                    handler.sendMessage(message);
                    message.what = 2;
                    // Shows the server's message from a response that was not successful.
                    Toast.makeText(InquiryListActivity.this.getBaseContext(),inquiryListVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Applies results on the main thread according to the message code, then ends the refresh
     * animation in each of the four known cases.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){
                case 0:
                    // Clearing before addAll lets page 1 replace any pages loaded earlier.
                    InquiryListActivity.this.dataLists.clear();
                    InquiryListActivity.this.dataLists.addAll((List<Map<String, Object>>) msg.obj);
                    InquiryListActivity.this.mAdapter.notifyDataSetChanged();
                    InquiryListActivity.this.mPullRefreshListView.onRefreshComplete();
                    break;
                case 1:

                    InquiryListActivity.this.dataLists.addAll((List<Map<String, Object>>) msg.obj);
                    InquiryListActivity.this.mAdapter.notifyDataSetChanged();
                    InquiryListActivity.this.mPullRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    InquiryListActivity.this.dataLists.clear();
                    InquiryListActivity.this.mAdapter.notifyDataSetChanged();
                    InquiryListActivity.this.mPullRefreshListView.onRefreshComplete();
                    break;
                case 3:
                    InquiryListActivity.this.mAdapter.notifyDataSetChanged();
                    InquiryListActivity.this.mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the filter screen (request 500) that return code 533 apply; the
        // filters are kept in fields, so every later load, including later pages, reuses them.
        if (requestCode == 500 && resultCode == 533) {
            // Missing extras reset the dates to 0 and status and treePath to null, which drops
            // those parameters.
            startDate = data.getLongExtra("startDate", 0);
            endDate = data.getLongExtra("endDate", 0);
            status = data.getStringExtra("status");
            treePath = data.getStringExtra("treePath");

            pageNum = 1;
            loadDatas(pageNum, true);
        }
    }

    /**
     * Builds the dialog once on first use and reuses it; touching outside does not dismiss it.
     */
    public void showProgress(boolean show) {
        if(progress == null){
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
