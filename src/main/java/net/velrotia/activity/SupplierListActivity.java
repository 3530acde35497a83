/*
 * Shows the signed-in user's suppliers in a pull-to-refresh list that pages through a POST
 * endpoint, with optional search text and filter limits sent as request parameters. loadDatas
 * builds its parameters from fields shared across the activity (userId, queryText, the four order
 * limits) and posts them. Its callback turns each response into a Handler message whose what code
 * tells handleMessage how to change mListVOs, the list the adapter also reads. Pulling down
 * restarts at page 1, pulling up asks for the next page, and a failed later page rolls the page
 * number back. Search edits, the filter screen's result and status events from the event bus all
 * feed back into that one list.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.adapter.SupplierListAdapter;
import net.velrotia.chaim.otto.BusProvider;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.StatusEvent;
import net.velrotia.model.VO.SupplierListVO;
import net.velrotia.presenter.SupplierListPresenter;
import net.velrotia.util.PreferenceUtil;

public class SupplierListActivity extends AbstractActivity{
    private static final String TAG = SupplierListPresenter.class.getSimpleName();

    private ImageButton backBtn;
    private TextView titleText;
    private PullToRefreshListView mPullRefreshListView;
    private ProgressDialog progress;
    private SupplierListAdapter mListAdapter;
    private ImageView searchBtn;
    private EditText searchText;
    private RelativeLayout searchLayout;
    private ImageView filterBtn;

    /**
     * Next page to request. It starts at 1, returns to 1 on pull-down, search and filter, and is
     * incremented before each pull-up load.
     */
    private int pageNum = 1;
    /**
     * Read once in onCreate from preferences, defaulting to 0 when absent, and sent with every
     * list request.
     */
    long userId;
    private long deliveryCenterId;
    /**
     * Filter limits returned by SupplierFilterActivity; -1 means unset and keeps that parameter
     * out of the request.
     */
    int minOrderNum = -1;
    int maxOrderNum = -1;
    int minOrderAmount = -1;
    int maxOrderAmount = -1;
    int status;
    View empty_view;
    /**
     * Current search text, or null once the box is emptied; loadDatas sends it only when
     * non-empty.
     */
    private String queryText;


    /**
     * Backing list shared with mListAdapter. Only handleMessage and onStatusEvent change it, and
     * each calls notifyDataSetChanged afterwards.
     */
    private List<SupplierListVO.DataBean> mListVOs = new ArrayList<>();
    List<Map<String, Object>> dataLists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_list);

        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);

        initView();
        // Needed for onStatusEvent to receive events; onDestroy unregisters to match.
        BusProvider.getInstance().register(this);

        mPullRefreshListView =(PullToRefreshListView)findViewById(R.id.supplier_pull_view);
        // BOTH allows pull-down refresh and pull-up load-more; an empty first page later narrows
        // this to PULL_FROM_START.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up increments the field before the call, so the request carries the new
                // page number; onFailure steps it back.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                    loadDatas(++pageNum,false);
                }
                else{
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Pull-down restarts at page 1 so the response replaces the list rather than
                    // extending it.
                    pageNum = 1;
                    loadDatas(pageNum,false);
                }
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);

        // Inflated once, and attached as the empty view only when a first page comes back with no
        // rows.
        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions here count the list's header row, so i - 1 indexes mListVOs;
                // onStatusEvent applies the same shift to an event's position.
                long id = mListVOs.get(i - 1).getId();
                Intent it = new Intent(getBaseContext(), SupplierDetailsActivity.class);
                it.putExtra("position", i);
                it.putExtra("id", id);
                startActivity(it);
            }
        });

        mListAdapter = new SupplierListAdapter(this, mListVOs);
        actualListView.setAdapter(mListAdapter);

        // The initial load and the filter reload pass true to show the progress dialog; refresh,
        // load-more and search pass false.
        loadDatas(pageNum,true);
    }



    private void initView(){
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("我的供应商");
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchBtn = (ImageView)findViewById(R.id.search_btn);
        searchLayout = (RelativeLayout)findViewById(R.id.ac_my_garage_ll_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search button only toggles the search bar; searching itself is driven by
                // text changes.
                if (searchLayout.getVisibility()==View.GONE){
                    searchLayout.setVisibility(View.VISIBLE);
                }else {
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        searchLayout = (RelativeLayout)findViewById(R.id.ac_my_garage_ll_search);
        searchText = (EditText)findViewById(R.id.ac_garage_info_et_search);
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
                // Every edit reloads page 1 with the current text. Empty text becomes null, so
                // loadDatas leaves out searchKey and the unfiltered list comes back.
                queryText = s.toString();
                if (TextUtils.isEmpty(queryText)){
                    queryText = null;
                    pageNum = 1;
                    loadDatas(1,false);
                }else {
                    //需要进行网络请求
                    loadDatas(1,false);
                }
                // For non-empty text this also resets the field, so a later pull-up continues from
                // page 2 of the search results.
                if (queryText != null && !TextUtils.isEmpty(queryText)) {
                    pageNum = 1;
                    loadDatas(pageNum,false);
                }

            }
        });
        filterBtn = (ImageView)findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(SupplierListActivity.this, SupplierFilterActivity.class);
                // Request code 300 is matched in onActivityResult together with result code 302.
                startActivityForResult(it, 300);
                // Clearing the text fires afterTextChanged, which drops queryText to null, so
                // filter results are not combined with old search text.
                searchText.setText("");
                searchLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's 302 result is applied. Any missing extra falls back to -1 and
        // so clears that limit.
        if (requestCode == 300 && resultCode == 302){
            deliveryCenterId = data.getLongExtra("deliveryCenterId", -1);
            minOrderNum = data.getIntExtra("minOrderNum", -1);
            maxOrderNum = data.getIntExtra("maxOrderNum", -1);
            minOrderAmount = data.getIntExtra("minOrderAmount", -1);
            maxOrderAmount = data.getIntExtra("maxOrderAmount", -1);
            // New limits restart at page 1 with the progress dialog shown.
            pageNum = 1;
            loadDatas(pageNum, true);
        }
    }

    /**
     * The dialog is created on first use and reused afterwards. Touches outside it do not cancel
     * it, so it stays up until onFinish dismisses it.
     */
    public void showProgress(boolean show){
        if (progress == null){
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (show){
            progress.show();
        }else {
            progress.dismiss();
        }
    }


    /**
     * The pageNum parameter shadows the field, so the callbacks below test the page that was
     * requested, not the current field. The field is written back only in onFailure.
     */
    public void loadDatas(int pageNum, final boolean isShowProgress){

        String url = "https://api.partsmall.example/admin/suppliers/page.jhtml";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("pageNumber", pageNum);
        if (!TextUtils.isEmpty(queryText)){
            map.put("searchKey", queryText);
        }
        // With minOrderNum 5 and the other limits -1, the map holds only userId, pageNumber and
        // minOrderNum.
        if (minOrderNum != -1){
            map.put("minOrderNum", minOrderNum);
        }
        if (maxOrderNum != -1){
            map.put("maxOrderNum", maxOrderNum);
        }
        if (minOrderAmount != -1){
            map.put("minOrderAmount", minOrderAmount);
        }
        if (maxOrderAmount != -1){
            map.put("maxOrderAmount", maxOrderAmount);
        }

        // The response is parsed into SupplierListVO, and the request is tagged with TAG.
        RestRequest request = new RestRequest.Builder()
                                                .url(url)
                                                .method(HttpMethod.POST)
                                                .params(map)
                                                .clazz(SupplierListVO.class)
                                                .flag(TAG)
                                                .setContext(getBaseContext())
                                                .build();

        request.request(new RestCallback<SupplierListVO>() {
            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                // Steps the field back one page so the next pull-up retries the same page; page 1
                // is left alone. For example, a pull-up from page 3 requests 4, and on failure the
                // field returns to 3.
                if (pageNum > 1){
                    SupplierListActivity.this.pageNum = pageNum - 1;
                }
                mPullRefreshListView.onRefreshComplete();

            }

            @Override
            public void onFinish(Object... responses) {
                // Dismisses the dialog only for loads that showed it.
                if (isShowProgress){
                    showProgress(false);
                }
            }

            @Override
            public void onStart() {
                if (isShowProgress){
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(SupplierListVO listVO) {
                if (listVO.isSuccess()) {

                    List<SupplierListVO.DataBean> datas = listVO.getData();
                    Message message = handler.obtainMessage();
                    // Chooses the handleMessage case: 0 for a filled first page, 1 for a filled
                    // later page, 2 for an empty first page, 3 for an empty later page.
                    if (datas.size() > 0){
                        if (pageNum == 1){
                            message.what = 0;
                            // A filled first page restores BOTH, undoing the pull-up lock set when
                            // an earlier first page was empty.
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            message.what = 1;
                        }
                        message.obj = datas;
                    } else {
                        if(pageNum == 1) {
                            message.what = 2;
                            // An empty first page shows empty_view and turns off pull-up, since
                            // there is nothing further to load.
                            mPullRefreshListView.setEmptyView(empty_view);
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            message.what = 3;
                            // For an empty later page, all three labels of the end loading layout
                            // switch to the no-more text.
                            ILoadingLayout proxy = mPullRefreshListView.getLoadingLayoutProxy(false, true);
                            proxy.setPullLabel("没有更多了...");
                            proxy.setRefreshingLabel("没有更多了...");
                            proxy.setReleaseLabel("没有更多了...");
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }
                    // The list itself is changed only in handleMessage, which runs on the thread
                    // that created the handler.
                    handler.sendMessage(message);
                } else {
                    // A response that is not successful clears the list through case 2 and shows
                    // the server's message.
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                    Toast.makeText(getBaseContext(), listVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * Created in a field initializer, so it is bound to the main thread's looper. Case 0 replaces
     * the list, 1 appends, 2 clears, and 3 only refreshes the view; each case then ends the pull
     * animation.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    mListVOs.clear();
                    mListVOs.addAll((List<SupplierListVO.DataBean>)msg.obj);
                    // get(0) is safe here because case 0 is sent only for a non-empty page.
                    Log.e("LLL",mListVOs.get(0).getStatus()+","+mListVOs.get(0).getName());
                    mListAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 1:
                    mListVOs.addAll((List<SupplierListVO.DataBean>)msg.obj);
                    mListAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    mListVOs.clear();
                    mListAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 3:
                    mListAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Subscribe
    public void onStatusEvent(StatusEvent status){
        mListVOs.get(status.getPosition() - 1).setStatus(status.getStatus());
        mListAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        BusProvider.getInstance().unregister(this);

    }
}
