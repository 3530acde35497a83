/*
 * Shows the stored user's garages in a pull-to-refresh list that is loaded from the server one
 * page at a time. loadGarage posts the user id, the page number, the optional filters and the
 * search text. Its callback turns each returned row into a map of display strings and hands the
 * result to the handler. The handler replaces, appends, clears or just redraws dataLists, which is
 * the list the SimpleAdapter reads. pageNum is shared by all callers: pulling down resets it to 1,
 * pulling up increments it, and a failed page rolls it back. Filters come back from
 * MyGarageFilterActivity through onActivityResult.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.bean.GarageInfoVO;
import net.velrotia.bean.GarageLoactionInfo;
import net.velrotia.bean.MyGarageVO;
import net.velrotia.bean.MyListVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.Helper;
import net.velrotia.util.PreferenceUtil;

/**
 * 我的汽修站
 */
public class MyGarageActivity extends AbstractActivity {

    /**
     * Used as the flag on every RestRequest this activity builds.
     */
    private final static String TAG = MyGarageActivity.class.getSimpleName();
    private ImageButton backBtn;
    private ImageButton queryBtn;
    private EditText searchText;
    private String queryText;
    private TextView titleText;
    private PullToRefreshListView mPullRefreshListView;
    private SimpleAdapter mAdapter;
    /**
     * Backing list handed to mAdapter in initView; in this code it is changed only inside handler,
     * so row updates happen on the handler's thread.
     */
    private List<Map<String, Object>> dataLists = new LinkedList<Map<String, Object>>();
    /**
     * Page most recently requested, starting at 1. loadGarage takes its own pageNum parameter,
     * which shadows this field inside the method and its callback.
     */
    private int pageNum = 1;
    private Long userId;
    /**
     * Turns each row's creation time into a date-only string in loadGarage, for example a value on
     * the fifth of March becomes "yyyy-MM-dd" shaped text such as 2019-03-05.
     */
    private SimpleDateFormat create_simple = new SimpleDateFormat("yyyy-MM-dd");
    private ProgressDialog progress;
    AlertDialog dialog;
    View empty_view;
    private ImageView searchBtn;  //搜索按钮
    private ImageView filterBtn;  //筛选按钮
    /**
     * Zero means no site filter, because loadGarage sends deliveryCenterId only when it is
     * nonzero.
     */
    private long deliveryCenterId;   //物流点ID
    private RelativeLayout baiduMap; //百度地图模式
    /**
     * Filled only by requestBaiduMapData, which appends to it and never clears it.
     */
    private ArrayList<GarageLoactionInfo> garageLoactionInfoList = new ArrayList<>();//汽修站地址信息集合
    /**
     * loadGarage maps 1 to true and 2 to false; 0, or any other value, sends no isAcquisition
     * parameter.
     */
    private int isAcquisition = 0;  //是否已采集  0为全部,1为已采,2为未采
    /**
     * Each of the four range bounds is left out of the request while it holds -1.
     */
    int minOrderNum = -1;   //筛下单数区间的从多少到多少，-1为选择全部
    int maxOrderNum = -1;   //筛下单数区间的从多少到多少，-1为选择全部
    int minOrderAmount = -1;   //筛选下单金额的从多少到多少
    int maxOrderAmount = -1;   //筛选下单金额的从多少到多少

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * activity; every change to dataLists goes through here.
     */
    private Handler  handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // what 0, a non-empty first page: the old rows are replaced by the new ones.
                    dataLists.clear();
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 1:
                    // what 1, a non-empty later page: the new rows are appended after the ones
                    // already loaded.
                    dataLists.addAll((Collection<? extends Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    // what 2, a failure or an empty first page: all rows are removed.
                    dataLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 3:
                    // what 3, an empty later page: the rows are kept and only the spinner is
                    // stopped.
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Assigned further down in initView, after the search button's listener is set; the listener
     * reads it only on a click, by which time it is assigned.
     */
    private RelativeLayout searchLayout=null;  //搜索框布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_garage);
        initView();
        // The first load shows the blocking progress dialog; the later loads started by pulls,
        // searches and typing do not.
        loadGarage(pageNum, true);
    }

    private void initView() {
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("我的汽修站");
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        baiduMap = (RelativeLayout) findViewById(R.id.rl_baidu_map_bottom);
        baiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyGarageActivity.this,GarageMapCopyActivity.class);
                startActivity(intent);
            }
        });
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search button only shows or hides the search bar; it sends no request.
                if (searchLayout.getVisibility()==View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                }else {
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        filterBtn = (ImageView) findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyGarageActivity.this,MyGarageFilterActivity.class);
                // Request code 200 pairs with the check in onActivityResult, which also needs
                // result code 202. Clearing the search text also fires the text watcher.
                startActivityForResult(it,200);
                searchText.setText("");//点击筛选将搜索框清空
                searchLayout.setVisibility(View.GONE);//点击筛选将搜索框隐藏
            }
        });

        searchLayout = (RelativeLayout) findViewById(R.id.ac_my_garage_ll_search);
        searchText = (EditText)findViewById(R.id.ac_garage_info_et_search);
        searchText.clearFocus(); //去除焦点
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads page 1. Empty text becomes null, so loadGarage leaves out
                // "name" and the list returns to the unfiltered results.
                queryText = s.toString();
                if (TextUtils.isEmpty(queryText)) {
                    queryText = null;
                    pageNum = 1;
                    loadGarage(1, false);
                }else {
                    //向服务器发起请求搜索汽修站
                    loadGarage(1, false);
                }

                if (queryText != null && !TextUtils.isEmpty(queryText)){//edittext输入框文本不为空
                    pageNum = 1;
                    loadGarage(pageNum, false);
                }
            }
        });




        queryBtn = (ImageButton)findViewById(R.id.ac_garage_info_ib_query);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the watcher, the button refuses empty text and shows a toast instead of
                // reloading.
                queryText = searchText.getText().toString();
                if (queryText != null && !TextUtils.isEmpty(queryText)){
                    pageNum = 1;
                    loadGarage(pageNum, false);
                }else{//edittext输入框文本为空
                    Toast.makeText(MyGarageActivity.this,"请输入内容！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Read once here. A missing entry gives 0, and that value is still sent as userId.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.my_garage_pull_view);
        // BOTH enables both gestures: pull down to reload page 1, pull up to fetch the next page.
        // An empty first page narrows this to pull-down only.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        final MyGarageActivity activity = this;
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up pre-increments the shared pageNum, so the failure paths can roll it
                // back. For example, with pageNum 3 this requests page 4; if that request fails
                // while pageNum is still 4, it returns to 3.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadGarage(++pageNum, false);
                } else {
                    // Pulling down stamps the time in the header, then resets to page 1.
                    String label = DateUtils.formatDateTime(
                            activity.getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    pageNum = 1;
                    loadGarage(pageNum, false);
                }
            }
        });

        ListView actualListView = mPullRefreshListView.getRefreshableView();

        registerForContextMenu(actualListView);
        // Attached as the list's empty view only when a first page comes back with no rows.
        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ListView listView = (ListView) adapterView;
                // Reads the "id" that loadGarage put into each row map.
                final Long id = (Long) ((Map) listView.getItemAtPosition(i)).get("id");
                // The detail request is only started here. GarageInfoActivity opens at once with
                // the id, without waiting for that request.
                loadDetailData(id);
                Intent intent = new Intent(activity, GarageInfoActivity.class);
                intent.putExtra("garageId", id);
                startActivity(intent);
            }
        });

        // Each key in the string array fills the view id at the same index, for example "orderNum"
        // goes into item_my_garage_orderNum.
        mAdapter = new SimpleAdapter(this,
                dataLists,
                R.layout.item_my_garage,
                new String[] {"name", "legalName", "userName","orderNum","createDate","areaName"},
                new int[] {R.id.item_my_garage_name,
                        R.id.item_my_garage_legalName,
                        R.id.item_my_garage_username,
                        R.id.item_my_garage_orderNum,
                        R.id.item_my_garage_create_date,
                        R.id.tv_area_name});
        actualListView.setAdapter(mAdapter);
    }

    /**
     * Fetches the coordinates of the user's garages and appends one GarageLoactionInfo per
     * returned row. map_coordinates is split at its first comma into longitude and then latitude,
     * so "113.2,23.1" gives longitude 113.2 and latitude 23.1. Rows whose coordinate is null, the
     * text "null" or empty are still added, just without coordinates.
     */
    private void requestBaiduMapData() {

        String url = "https://api.autorepair.example/garages/myGarageCoordinates.jhtml?userId=" + userId;
        RestRequest restRequest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(MyGarageVO.class)
                .setContext(getBaseContext())
                .build();
        restRequest.request(new RestCallbackUtils<MyGarageVO>(getBaseContext()) {
            @Override
            public void onSuccess(MyGarageVO myGarageVO) {
                super.onSuccess(myGarageVO);
                if (myGarageVO.isSuccess()) {
                    List<MyGarageVO.DataBean> list = myGarageVO.getData();
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            GarageLoactionInfo garageLoactionInfo = new GarageLoactionInfo();
                            MyGarageVO.DataBean dataBean = list.get(i);
                            garageLoactionInfo.setId(dataBean.getId());
                            garageLoactionInfo.setLegalName(dataBean.getLegal_name());
                            // Long.valueOf throws NumberFormatException if the username is not
                            // purely numeric.
                            garageLoactionInfo.setPhone(Long.valueOf(dataBean.getUsername()));
                            garageLoactionInfo.setAddr(dataBean.getAddress());
                            garageLoactionInfo.setName(dataBean.getName());
                            String coordinate = dataBean.getMap_coordinates();
                            if (coordinate != null && !coordinate.equals("null") && !TextUtils.isEmpty(coordinate)) {
                                garageLoactionInfo.setLongitude(Double.valueOf(coordinate.substring(0, coordinate.indexOf(","))));
                                garageLoactionInfo.setLatitude(Double.valueOf(coordinate.substring(coordinate.indexOf(",") + 1)));
                            }
                            garageLoactionInfoList.add(garageLoactionInfo);
                        }
                    }
                }
            }
        });

    }

    /**
     * Requests one page of garages. isShowProgress decides whether onStart and onFinish show and
     * dismiss the progress dialog. The rows reach the list only through handler messages.
     */
    private void loadGarage(int pageNum, final boolean isShowProgress) {
        String url = "https://api.autorepair.example/garages/myList.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNumber", pageNum);

        // isAcquisition values: 1 sends true, 2 sends false, and anything else, including the -1
        // default from onActivityResult, sends nothing.
        if(isAcquisition==1){
            params.put("isAcquisition", true);
        }else if(isAcquisition==2){
            params.put("isAcquisition", false);
        }
        if(deliveryCenterId!=0){
            params.put("deliveryCenterId",deliveryCenterId);
        }

        if(minOrderNum!=-1){
            params.put("minOrderNum",minOrderNum);
        }
        if(maxOrderNum!=-1){
            params.put("maxOrderNum",maxOrderNum);
        }
        if(minOrderAmount!=-1){
            params.put("minOrderAmount",minOrderAmount);
        }
        if(maxOrderAmount!=-1){
            params.put("maxOrderAmount",maxOrderAmount);
        }

        // Blank or null search text adds no "name" parameter, so the results are unfiltered.
        if (!TextUtils.isEmpty(queryText)) {
            params.put("name", queryText);
        }
        RestRequest restRequest = new RestRequest.Builder()
                .method(HttpMethod.POST)
                .url(url)
                .flag(TAG)
                .params(params)
                .clazz(MyListVO.class)
                .setContext(getBaseContext())
                .build();
        restRequest.request(new RestCallbackUtils<MyListVO>(getBaseContext()) {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Rolls back only when this was a later page and the shared pageNum still equals
                // it. This keeps a pull-down reset to 1 that happened in the meantime from being
                // overwritten.
                if (pageNum > 1 && MyGarageActivity.this.pageNum == pageNum) {
                    MyGarageActivity.this.pageNum = pageNum - 1;
                }
                // A failed request of any page clears the whole list.
                android.os.Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MyListVO myListVO) {
                super.onSuccess(myListVO);
                if (myListVO.isSuccess()) {
                    List<MyListVO.DataBean> list = myListVO.getData();
                    List<Map<String, Object>> ret = new LinkedList<>();
                    android.os.Message message = handler.obtainMessage();
                    if (list.size() > 0) {
                        // A non-empty first page restores BOTH mode, since an earlier empty first
                        // page may have limited the list to pull-down only.
                        if (pageNum == 1) {
                            message.what = 0;
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            message.what = 1;
                        }
                        // message.obj is the same list as ret, so the rows added in the loop below
                        // still reach the handler.
                        message.obj = ret;
                        for(int i = 0; i < list.size(); i++) {

                            MyListVO.DataBean dataBean = list.get(i);
                            Map<String, Object> map = new HashMap<>();
                            map.put("createDate", create_simple.format(new Date(dataBean.getCreateDate())));
                            map.put("name", dataBean.getName());
                            map.put("legalName", dataBean.getLegalName());
                            map.put("userName", dataBean.getUserName());
                            map.put("areaName", dataBean.getAreaName());
                            map.put("id", dataBean.getId());
                            // Shows "订单数：N，￥amount" only when the order count is above 0, for
                            // example 3 orders totalling 120 give 订单数：3，￥120; zero or fewer shows
                            // 暂无订单.
                            if(String.valueOf(dataBean.getOrderNum())!=null&&dataBean.getOrderNum()>0){
                                map.put("orderNum","订单数："+dataBean.getOrderNum()+"，￥"+dataBean.getPurchaseTotalAmount());
                            }else{
                                map.put("orderNum","暂无订单");
                            }
                            ret.add(map);
                        }
                    } else {
                        // An empty first page clears the list, installs empty_view and disables
                        // pull-up, since there is nothing to page through.
                        if (pageNum == 1) {
                            message.what = 2;
                            mPullRefreshListView.setEmptyView(empty_view);
                            mPullRefreshListView
                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // An empty later page keeps the rows and changes every footer label to
                            // say there is no more.
                            message.what = 3;
                            ILoadingLayout endLabels = mPullRefreshListView
                                    .getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");// 刚下拉时，显示的提示
                            endLabels.setRefreshingLabel("没有更多了...");// 刷新时
                            endLabels.setReleaseLabel("没有更多了...");// 下来达到一定距离时，显示的提示
                        }
                        // The refresh is also completed here, before the handler's own
                        // onRefreshComplete runs.
                        mPullRefreshListView.onRefreshComplete();
                    }
                    handler.sendMessage(message);
                } else {
                    // A response the server marks as unsuccessful is handled like a network
                    // failure: the page rolls back, the list is cleared and the server's message
                    // is shown.
                    if (pageNum > 1 && MyGarageActivity.this.pageNum == pageNum) {
                        MyGarageActivity.this.pageNum = pageNum - 1;
                    }
                    android.os.Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                    Toast.makeText(context, myListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                super.onFinish(tags);
                // onStart and onFinish test the same final flag, so the dialog is dismissed
                // exactly when this request showed it.
                if (isShowProgress) {
                    showProgress(false);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (isShowProgress) {
                    showProgress(true);
                }
            }
        });
    }

    String frontDoorImg;
    /**
     * Fetches a garage's details and keeps only the frontDoorImg of the first acquisition entry in
     * the field above. Nothing is stored when the list is empty or the response is unsuccessful.
     */
    private void loadDetailData(final long id) {
        // Reads the user id from preferences again; this local shadows the field.
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String url = "https://api.autorepair.example/garages/" + id + ".jhtml?userId=" + userId;

        RestRequest restRequest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .clazz(GarageInfoVO.class)
                .url(url)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();
        restRequest.request(new RestCallbackUtils<GarageInfoVO>(getBaseContext()) {
            @Override
            public void onSuccess(GarageInfoVO garageInfoVO) {
                super.onSuccess(garageInfoVO);
                if (garageInfoVO.isSuccess()) {
                    GarageInfoVO.DataBean dataBean = garageInfoVO.getData();
                    List<GarageInfoVO.DataBean.AcquisitionBean> list = dataBean.getAcquisition();
                    if (Helper.isNotEmpty(list)) {
                        GarageInfoVO.DataBean.AcquisitionBean map = list.get(0);
                        frontDoorImg = map.getFrontDoorImg();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                super.onFinish(tags);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. It cannot be dismissed by touching
     * outside it.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's confirm path gives 202. A missing extra turns into -1, and for
        // isAcquisition that means no acquisition parameter is sent.
        if(requestCode == 200 && resultCode == 202) {
            isAcquisition = data.getIntExtra("isAcquisition",-1);
            deliveryCenterId = data.getLongExtra("deliveryCenterId",-1);
            minOrderNum = data.getIntExtra("minOrderNum",-1);
            maxOrderNum = data.getIntExtra("maxOrderNum",-1);
            minOrderAmount = data.getIntExtra("minOrderAmount",-1);
            maxOrderAmount = data.getIntExtra("maxOrderAmount",-1);
            // Reloads from page 1 with the new filters, and shows the progress
            // dialog.
            pageNum = 1;
            loadGarage(pageNum, true);
        }
    }

}
