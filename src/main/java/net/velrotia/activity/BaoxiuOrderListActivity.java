/*
 * Shows the signed-in admin's repair orders as a paged pull-to-refresh list and opens the detail
 * screen for a tapped order. initUI wires the views and the shared beanList into the adapter, then
 * requests page 1. Pulling down reloads page 1 and pulling up requests pageNum + 1. initData's
 * callback either replaces beanList for page 1 or appends to it for later pages, then notifies the
 * adapter. On a rejected or failed request it steps pageNum back, so the next pull-up asks for the
 * same page again.
 */
package net.velrotia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.BaoxiuOrderListAdapter;
import net.velrotia.bean.BaoxiuOrderListVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

public class BaoxiuOrderListActivity extends AbstractActivity {
    private static final String TAG = BaoxiuOrderListActivity.class.getSimpleName();

    /**
     * 列表数据提供器
     */
    private BaoxiuOrderListAdapter baoxiuOrderListAdapter;

    /**
     * 加载布局
     */
    private RelativeLayout loadingLayout;

    /**
     * 标题提示语
     */
    private TextView titleText;

    PullToRefreshListView baoxiuListView;
    View empty_view;
    /**
     * Backing list shared by reference with the adapter, so it is only cleared or appended to in
     * place, each time followed by notifyDataSetChanged.
     */
    private List<BaoxiuOrderListVO.DataBean> beanList;

    /**
     * 当前页码
     */
    private int pageNum = 1;

    /**
     * 当前页面对象
     */
    private Context context;
    /**
     * 返回按钮
     */
    private ImageButton backBtn;
    private RestRequest distribuTionSendingOutRest;
    /**
     * Cleared only inside a successful response, so after a failed first load the next request
     * shows the full-screen loading layout again.
     */
    private boolean isFrist = true;//是否是第一次加载页面
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_order_list);

        initUI();
    }


    /**
     * 初始化页面UI
     */
    private void initUI() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("报修单列表");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        context = this;
        // The stored admin id as text for the query string; when no id is stored, the 0L default
        // yields "0".
        userId = String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0L));

        beanList = new ArrayList<>();
        baoxiuListView = (PullToRefreshListView) findViewById(R.id.baoxiuListView);
        baoxiuListView.setMode(PullToRefreshBase.Mode.BOTH);

        //下拉到顶部和底部地方拉背景渐变样式
        baoxiuListView.setPullToRefreshOverScrollEnabled(true);

        //刷新事件监听
        baoxiuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The mode tells which edge was pulled: the bottom pages forward, while the top
                // resets to page 1 and stamps the header with the current date and time.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    initData(++pageNum);
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    pageNum = 1;
                    initData(pageNum);
                }
            }
        });

        //设置当没有数据时显示的布局
        empty_view = View.inflate(context, R.layout.view_empty, null);
        baoxiuListView.setEmptyView(empty_view);

        //列表子项点击事件
        ListView actualListView = baoxiuListView.getRefreshableView();
        registerForContextMenu(actualListView);
        baoxiuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter over beanList, and the clicked order's numeric id is
                // passed on as a string extra under "orderId".
                BaoxiuOrderListVO.DataBean entity = (BaoxiuOrderListVO.DataBean) parent.getItemAtPosition(position);

                Intent intent = new Intent(context, BaoxiuOrderDetailActivity.class);
                intent.putExtra("orderId", String.valueOf(entity.getId()));
                startActivity(intent);
            }
        });

        baoxiuOrderListAdapter = new BaoxiuOrderListAdapter(context, beanList);
        actualListView.setAdapter(baoxiuOrderListAdapter);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        initData(pageNum);
    }

    /**
     * 初始化数据
     *
     * @param pageNum 当前页码
     */
    private void initData(final int pageNum) {


        // Page number and admin id are substituted by position, so page 2 for admin 7 gives
        // pageNo=2&adminId=7.
        String url = String.format("https://api.repair-service.example/admin/repairOrder/list.jhtml?pageNo=%1$s&adminId=%2$s", pageNum, userId);

        if (isFrist) {
            loadingLayout.setVisibility(View.VISIBLE);
            baoxiuListView.setVisibility(View.GONE);
        }

        distribuTionSendingOutRest = new RestRequest.Builder<>().method(HttpMethod.GET).url(url).flag(TAG).setContext(context).clazz(BaoxiuOrderListVO.class).build();
        distribuTionSendingOutRest.request(new RestCallbackUtils<BaoxiuOrderListVO>(context) {
            @Override
            public void onSuccess(BaoxiuOrderListVO o) {
                if (o.isSuccess()) {

                    isFrist = false;
                    if (o.getData().size() > 0) {
                        // Page 1 is a fresh load, so old rows are dropped before adding. BOTH mode
                        // is restored here in case an earlier empty first page had turned pull-up
                        // off.
                        if (pageNum == 1) {
                            baoxiuListView.setMode(PullToRefreshBase.Mode.BOTH);
                            beanList.clear();
                            beanList.addAll(o.getData());
                            baoxiuOrderListAdapter.notifyDataSetChanged();
                        } else {
                            beanList.addAll(o.getData());
                            baoxiuOrderListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page 1 means there are no orders, so the list is emptied and
                        // pull-up is disabled. An empty later page keeps the rows and changes the
                        // footer labels to "no more".
                        if (pageNum == 1) {
                            beanList.clear();
                            baoxiuOrderListAdapter.notifyDataSetChanged();
                            baoxiuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            ILoadingLayout endLabels = baoxiuListView.getLoadingLayoutProxy(false, true);
                            endLabels.setPullLabel("没有更多了...");
                            endLabels.setRefreshingLabel("没有更多了...");
                            endLabels.setReleaseLabel("没有更多了...");
                        }
                        baoxiuListView.onRefreshComplete();
                    }
                } else {
                    // Rolls back only if this response is for the page that is still current, so a
                    // pull-down that reset pageNum to 1 meanwhile is left alone. Example: page 3
                    // is rejected while pageNum is 3, so pageNum becomes 2 and the next pull-up
                    // asks for 3 again.
                    if (pageNum > 1 && BaoxiuOrderListActivity.this.pageNum == pageNum) {
                        BaoxiuOrderListActivity.this.pageNum = pageNum - 1;
                    }
                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (pageNum > 1 && BaoxiuOrderListActivity.this.pageNum == pageNum) {
                    BaoxiuOrderListActivity.this.pageNum = pageNum - 1;
                }
            }

            @Override
            public void onFinish(Object... tags) {
                // Hides the loading overlay, shows the list and ends the refresh animation. Any
                // exception here is printed, not rethrown.
                try {
                    loadingLayout.setVisibility(View.GONE);
                    baoxiuListView.setVisibility(View.VISIBLE);
                    baoxiuListView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
