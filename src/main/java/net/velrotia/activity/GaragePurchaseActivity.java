/*
 * Shows a paged, pull-to-refresh list of the products one member has bought, and opens a detail
 * screen for a tapped product. onCreate reads the user id from preferences and the member id from
 * the launching intent. initView then wires the list and asks for page 1. Each loadDatas call
 * issues a GET for one page, and its callback posts a coded message to the handler, which replaces
 * or extends dataLists and tells the adapter. The pageNum field is shared by the refresh listener
 * and the callbacks, which roll it back when a later page fails.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Collection;
import java.util.List;

import net.velrotia.R;
import net.velrotia.adapter.GaragePurchaseAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.GaragePurchaseVO;
import net.velrotia.util.PreferenceUtil;

public class GaragePurchaseActivity extends AbstractActivity{

    private static final String TAG = GaragePurchaseActivity.class.getSimpleName();

    private TextView titleText;
    private ImageButton backBtn;
    private ProgressDialog progress;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Next page to request: a pull from the end raises it before the request, and a pull from the
     * start resets it to 1.
     */
    private int pageNum=1;
    private GaragePurchaseAdapter mAdapter;
    /**
     * Inflated once in initView and attached as the list's empty view only after page 1 comes back
     * empty.
     */
    View empty_view;
    /**
     * Backing list handed to the adapter; it is only changed inside the handler, each time
     * followed by notifyDataSetChanged.
     */
    List<GaragePurchaseVO.DataBean.ProductListBean> dataLists = new ArrayList<>();

    long memberId;
    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_purchase);

        // Both ids default to 0 when missing and are sent as query parameters on every page
        // request.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        memberId = getIntent().getLongExtra("memberId", 0);
        initView();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("采购商品");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.garagePurchase_pull_view);
        // BOTH lets the user pull down to reload and pull up for the next page; the success
        // callback later narrows or restores this mode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull up asks for the following page and keeps the current rows. Any other mode
                // starts over from page 1 and stamps the time of this refresh on the header.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadDatas(++pageNum,false);
                }else{
                    String label = DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    pageNum = 1;
                    loadDatas(pageNum,false);
                }
            }
        });

        ListView actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView); //绑定监听事件

        empty_view = View.inflate(getBaseContext(),R.layout.view_empty,null);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row object is taken from the list itself and passed on only as its product
                // id, together with the member id, to the detail screen.
                ListView parentView = (ListView)adapterView;
                GaragePurchaseVO.DataBean.ProductListBean data = (GaragePurchaseVO.DataBean.ProductListBean)parentView.getItemAtPosition(i);
                long productId = data.getProductId();

                Intent it = new Intent(getBaseContext(), GaragePurchaseDetailsActivity.class);
                it.putExtra("memberId",memberId);
                it.putExtra("productId",productId);

                startActivity(it);
            }
        });
        mAdapter = new GaragePurchaseAdapter(this,dataLists);
        actualListView.setAdapter(mAdapter);
        loadDatas(pageNum,true);
    }

    /**
     * 获取数据的请求
     * @param pageNum
     */
    private void loadDatas(int pageNum, boolean isShowProgress) {
        // The parameter pageNum shadows the field, so the callbacks below see the page this
        // request asked for, not whatever the field holds when the reply arrives.
        String url = "https://api.autoparts.example/orders/member/productStat.jhtml?userId="+userId+"&memberId="+memberId+"&pageNumber="+pageNum;
        RestRequest restRequest = new RestRequest.Builder().url(url).method(HttpMethod.GET).tags(TAG).clazz(GaragePurchaseVO.class).setContext(this).build();
        restRequest.request(new RestCallback<GaragePurchaseVO>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess( GaragePurchaseVO response) {
                if(response.isSuccess()){

                    List<GaragePurchaseVO.DataBean.ProductListBean> datas = response.getData().getProductList();
                    Message message = handler.obtainMessage();
                    // A non-empty page 1 sends what 0 (replace rows), restores BOTH and resets the
                    // end labels in case a no-more text was set earlier. A later page sends what 1
                    // (append).
                    if(datas.size()>0){
                        if(pageNum==1){
                            message.what = 0;
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                            endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
                            endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
                        }else {
                            message.what = 1;
                        }
                        message.obj = datas;
                    }else {
                        // An empty page 1 sends what 2: the rows are cleared, empty_view is shown
                        // and only pull-down is allowed. An empty later page sends what 3: the
                        // rows stay as they are and the end labels switch to a no-more message.
                        if(pageNum==1){
                            message.what = 2;
                            mPullRefreshListView.setEmptyView(empty_view);
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            message.what = 3;
                            ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");// 刚下拉时，显示的提示
                            endLabels.setRefreshingLabel("没有更多了...");// 刷新时
                            endLabels.setReleaseLabel("没有更多了...");// 下来达到一定距离时，显示的提示
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }
                    handler.sendMessage(message);
                }else if(pageNum>1 && GaragePurchaseActivity.this.pageNum==pageNum){
                    GaragePurchaseActivity.this.pageNum = pageNum-1;
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Same rollback as for a failed server reply, then the exception's message is
                // shown in a toast.
                if(pageNum>1 && GaragePurchaseActivity.this.pageNum==pageNum){
                    GaragePurchaseActivity.this.pageNum = pageNum-1;
                }
                Toast.makeText(getBaseContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                // Closes the dialog opened in onStart, whatever the outcome.
                showProgress(false);
            }
        });
    }

    /**
     * Created without a looper argument, so it runs messages on the thread that built the
     * activity. The what codes come from loadDatas: 0 replace, 1 append, 2 clear, 3 nothing new.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    dataLists.clear();
                    dataLists.addAll((Collection) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 1:
                    dataLists.addAll((Collection) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    dataLists.clear();
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 3:
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The dialog is built on the first call and reused afterwards; touches outside it do not close
     * it.
     */
    public void showProgress(boolean show){
        if(progress==null){
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if(show){
            progress.show();
        }else{
            progress.dismiss();
        }
    }
}
