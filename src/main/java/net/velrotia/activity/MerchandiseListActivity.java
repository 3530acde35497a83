/*
 * Shows a paged, searchable product list. The search key comes from the launching intent or from a
 * GoodsListParcelable delivered to onNewIntent, and loadData requests one page filtered by the
 * stored userId. Pulling down reloads page 1 and replaces the list; pulling up requests the next
 * page and appends it, and a failed next-page request rolls pageNum back. Tapping a row opens
 * MerchandiseDetailActivity with its question button shown, and a receiver registered in onStart
 * closes this screen when that button's add-product broadcast arrives.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import net.velrotia.bean.GoodsListParcelable;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.ProductVO;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.ViewHolder;

/**
 * 商品列表界面
 */
public class MerchandiseListActivity extends FragmentActivity {


    private static final String TAG = MerchandiseListActivity.class.getSimpleName();
    EditText searchEdit;
    ImageButton backBtn, cleanBtn;
    PullToRefreshListView lvProduct;
    private ProgressDialog progress;
    /**
     * The last page requested; setData2Views reads it to choose between replacing and appending
     * rows.
     */
    private int pageNum = 1;    //页码
    private CommonAdapter<ProductVO.DataEntity.ProductListEntity> productAdapter;
    private List<ProductVO.DataEntity.ProductListEntity> productList;
    /**
     * getParams_2 overwrites this with the "key" extra, which may be null; loadData treats null
     * and empty alike as no filter.
     */
    private String searchKey = ""; //搜索key值
    private ProductListCancelBroadcastReciever productListCancelBroadcastReciever;
    /**
     * Carries the current search key, which toSearchActivity passes on to SearchActivity.
     */
    private GoodsListParcelable goodsListParcelable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchandise_list);
        getParams_2();
        initViews();
        loadData(pageNum, searchKey);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new search arrives as a parcelable; resetting to page 1 makes its results replace the
        // current rows.
        goodsListParcelable = intent.getParcelableExtra("goodsList");
        this.pageNum = 1;
        this.searchKey = goodsListParcelable.getSearchKey();
        loadData(pageNum, searchKey);
    }

    private void getParams_2() {
        this.searchKey = getIntent().getStringExtra("key");
        goodsListParcelable = getIntent().getParcelableExtra("goodsList");
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);
        lvProduct = (PullToRefreshListView) findViewById(R.id.lv_product);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchActivity();
            }
        });
        // BOTH enables pull-down refresh from the top and pull-up loading from the bottom.
        lvProduct.setMode(PullToRefreshBase.Mode.BOTH);
        lvProduct.setPullToRefreshOverScrollEnabled(true);
        lvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 上拉加载下一页，下拉刷新第一页
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // The page number advances before the request; onFailure undoes it. Example:
                    // pageNum 2, a pull-up requests page 3, and a failure sets pageNum back to 2.
                    loadData(++pageNum, searchKey);
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    pageNum = 1;
                    loadData(pageNum, searchKey);
                }
            }
        });
        lvProduct.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        ListView list = lvProduct.getRefreshableView();
        registerForContextMenu(list);

        productAdapter = new CommonAdapter<ProductVO.DataEntity.ProductListEntity>(MerchandiseListActivity.this, productList, R.layout.item_merchandise_list) {
            @Override
            public void convert(ViewHolder holder, ProductVO.DataEntity.ProductListEntity productListEntity) {
                holder.setText(R.id.merchandise_name_text, productListEntity.getProductName());
                // A null image clears the view so a recycled row does not keep the previous
                // product's picture.
                if (productListEntity.getImage() != null) {
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.product_image);
                    simpleDraweeView.setImageURI(Uri.parse(productListEntity.getImage()));
                } else {
                    ((SimpleDraweeView) holder.getView(R.id.product_image)).setImageURI((Uri) null);
                }

                holder.setText(R.id.tv_xx_id, productListEntity.getSn());
            }

        };
        list.setAdapter(productAdapter);
        lvProduct.setAdapter(productAdapter);

        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ProductVO.DataEntity.ProductListEntity productListEntity = (ProductVO.DataEntity.ProductListEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(MerchandiseListActivity.this, MerchandiseDetailActivity.class);
                // The detail screen gets the id, the name and isShowInsertGoods true so its
                // question button appears.
                intent.putExtra("productId", productListEntity.getProductId());
                intent.putExtra("productName", productListEntity.getProductName());
                intent.putExtra("isShowInsertGoods", true);// 插入商品按钮
                startActivity(intent);

            }
        });
    }

    private void loadData(final int searchNum, String searchKey) {
        // userId is 0 when not stored; the search key goes through Uri.encode so spaces and
        // non-ASCII text are escaped in the query.
        Long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String url = "https://api.velrotia.net/admins/products/list.jhtml?pageNumber=" + searchNum + "&userId=" + userId;
        if (!TextUtils.isEmpty(searchKey)) {
            url = "https://api.velrotia.net/admins/products/list.jhtml?pageNumber=" + searchNum + "&userId=" + userId + "&searchKey=" + Uri.encode(searchKey);
        }
        RestRequest restRequest = new RestRequest.Builder().url(url).method(HttpMethod.GET).clazz(ProductVO.class).flag(TAG)
                .setContext(getBaseContext()).build();
        restRequest.request(new RestCallbackUtils<ProductVO>(getBaseContext()) {

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(ProductVO o) {
                if (o.isSuccess()) {
                    setData2Views(o);
                } else {
                    Toast.makeText(MerchandiseListActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                // Ends the pull animation whether the request succeeded or failed.
                lvProduct.onRefreshComplete();
                showProgress(false);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Rolls back only a next-page request (searchNum above 1) whose page is still
                // current; if a pull-down has since reset pageNum to 1, it is left alone.
                if (searchNum > 1 && pageNum == searchNum) {
                    pageNum--;
                }
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 数据载入视图
     *
     * @param vo
     */
    private void setData2Views(ProductVO vo) {
        // An empty page still goes through the replace-or-append step below, so an empty page 1
        // empties the list.
        if (vo.getData().getProductList().size() == 0) {
            Toast.makeText(MerchandiseListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();

        }
        if (pageNum == 1) {
            productAdapter.loadDataList(vo.getData().getProductList());
        } else {
            productAdapter.addDataList(vo.getData().getProductList());
        }

    }

    private void toSearchActivity() {
        Intent intent = new Intent(MerchandiseListActivity.this, SearchActivity.class);
        // REORDER_TO_FRONT brings an existing SearchActivity forward; here "goodsList" carries
        // only the key string, not the parcelable received in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (goodsListParcelable.getSearchKey() != null) {
            intent.putExtra("goodsList", goodsListParcelable.getSearchKey());
        }
        startActivity(intent);
    }

    @Override
    public void onStart() {
        // The receiver is created and registered only once per instance; onDestroy unregisters it.
        if (this.productListCancelBroadcastReciever == null) {
            this.productListCancelBroadcastReciever = new ProductListCancelBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("net.velrotia.activity.wenda.add.product");
            registerReceiver(productListCancelBroadcastReciever, intentFilter);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.productListCancelBroadcastReciever);
        super.onDestroy();
    }

    /**
     * Created on first use and reused; touches outside the dialog do not dismiss it.
     */
    public void showProgress(boolean flag) {

        if (this.progress == null) {
            this.progress = new ProgressDialog(this);
            this.progress.setMessage("正在加载...");
            this.progress.setCanceledOnTouchOutside(false);
        }
        if (flag) {
            this.progress.show();
        } else {
            this.progress.dismiss();
        }

    }

    //广播接收者
    public class ProductListCancelBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the list when the detail screen's question button broadcasts the add-product
            // action.
            MerchandiseListActivity.this.finish();

        }

    }

}
