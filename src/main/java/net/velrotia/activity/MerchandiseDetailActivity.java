/*
 * Shows one product's detail screen. onCreate reads the product id, name and question-button flag
 * from the launching intent, binds every view and list adapter, requests the product detail over
 * HTTP GET, and loads an HTML description of the same product into a WebView. When the response
 * succeeds, setData2Views fills the image carousel, text fields, specification list and attribute
 * list, so the adapters must already exist by then. Scrolling the outer container fades the
 * toolbar in, and the carousel's dots follow the selected page. The question button sends two
 * broadcasts carrying the product id and name, then closes the screen.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.adapter.GoodsDetailPagerAdapter;
import net.velrotia.bean.GoodsPropertyEntity;
import net.velrotia.bean.MerchandiseDetailVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.CommonListView;
import net.velrotia.widget.CommonScrollView;
import net.velrotia.widget.ScrollViewTool;
import net.velrotia.widget.ViewHolder;

/**
 * 商品详情界面
 */
public class MerchandiseDetailActivity extends AbstractActivity {
    /**
     * Passed as the flag of the detail request built in loadData.
     */
    public static final String TAG = MerchandiseDetailActivity.class.getSimpleName();

    AutoScrollViewPager autoScrollViewPager;    //图片滚动
    RadioGroup dotRadioGroup;   //中间打点
    RelativeLayout imgLayout;
    TextView productName;   //商品名字
    TextView sales; //销售份数
    CommonListView lvGoodsStandard; //子商品列表
    TextView xxCode;    //编号（sn）
    TextView brandName; //品牌
    TextView productFirmName;   //厂牌
    TextView unit;  //计量单位
    TextView packInfo;  //包装信息
    TextView productPn;  //号码
    TextView warranty;  //保修年限
    CommonListView lvGoodsProperty; //商品属性列表
    RelativeLayout carModelLayout;  //车型详情
    TextView slideText;
    CommonScrollView topScrollView; //滚动容器
    WebView productDetailWebView;
    ScrollViewTool productDetailScroll;
    Button addQuestionBtn;  //问答按钮
    RelativeLayout questionLayout;
    ImageButton backBtn;
    RelativeLayout toolbar;
    private ProgressDialog progress;
    /**
     * Filled from the "isShowInsertGoods" extra, false when absent; initViews reads it to show or
     * hide the question layout.
     */
    private boolean isShowInsertGoods = false;
    private CommonAdapter<MerchandiseDetailVO.DataEntity.SpecificationsEntity> goodsStandardAdapter;//子商品列表适配器
    /**
     * Still null when goodsStandardAdapter is built in initViews; setGoodsStandard replaces it
     * with the response's specifications list.
     */
    private List<MerchandiseDetailVO.DataEntity.SpecificationsEntity> goodsStandartList;    //子商品列表
    private CommonAdapter<GoodsPropertyEntity> goodsPropertyAdapter; //商品属性列表适配器
    /**
     * Passed to goodsPropertyAdapter at construction; setGoodsProperty appends rows to it and
     * hands it to the adapter again.
     */
    private List<GoodsPropertyEntity> goodsPropertyList = new ArrayList<>();   //商品属性列表(name+value)
    private GoodsDetailPagerAdapter imgPagerAdapter;
    /**
     * Defaults to 0 when the extra is missing; used in the detail request, the WebView page, the
     * car-model page and the question broadcast.
     */
    private int productId;  //商品id
    /**
     * Only used in the question broadcast; String.valueOf turns a missing name into the text
     * "null".
     */
    private String productNameStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchandise_detail);

        // Intent values come first because initViews reads isShowInsertGoods and loadData and
        // initWebView build URLs from productId; initViews runs before loadData so the views and
        // adapters exist when the response callback fills them.
        getParams_2();
        initViews();
        loadData();
        initWebView();

    }

    private void initWebView() {
        // The description page is keyed by productId; the settings below fit it to the view width
        // in a single column and enable JavaScript.
        productDetailWebView.loadUrl("https://api.velrotia.net/mobile/xmall/productDetail.html?productId=" + productId);
        WebSettings webSettings = productDetailWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        productDetailWebView.setWebViewClient(new WebViewClient() {

            // Loading each clicked link in this same view and returning true keeps navigation
            // inside the WebView instead of handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        productDetailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    /**
     * 加载商品详情数据
     */
    private void loadData() {
        // GET request parsed into MerchandiseDetailVO; onStart shows the progress dialog and
        // onFinish hides it.
        String url = "https://api.velrotia.net/products/simpleProductDetail.jhtml?productId=" + productId;
        RestRequest restRequest = new RestRequest.Builder().url(url).method(HttpMethod.GET).clazz(MerchandiseDetailVO.class).flag(TAG)
                .setContext(getBaseContext()).build();
        restRequest.request(new RestCallbackUtils<MerchandiseDetailVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(MerchandiseDetailVO o) {
                // A response whose success flag is false only shows its message; the views keep
                // their layout defaults.
                if (o.isSuccess()) {
                    setData2Views(o);
                } else {
                    Toast.makeText(MerchandiseDetailActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish(Object... objects) {
                showProgress(false);
            }
        });
    }

    /**
     * 为控件填充数据
     *
     * @param vo
     */
    private void setData2Views(MerchandiseDetailVO vo) {
        // The getter chains assume a successful response carries data and productDetail; text
        // fields show values as returned, and only Pn gets the 暂无 fallback.
        addImgListToView(vo.getData().getProductDetail().getProductImageData());
        productName.setText(vo.getData().getProductDetail().getName());//商品名称
        // Example: sales 12 is shown as "已售 12件".
        sales.setText("已售 " + vo.getData().getProductDetail().getSales() + "件");
        setGoodsStandard(vo);
        xxCode.setText(vo.getData().getProductDetail().getSn());
        productFirmName.setText(vo.getData().getProductDetail().getProductFirmName());
        brandName.setText(vo.getData().getProductDetail().getBrandName());
        if (TextUtils.isEmpty(vo.getData().getProductDetail().getPn())) {
            productPn.setText("暂无");
        } else {
            productPn.setText(vo.getData().getProductDetail().getPn());
        }

        unit.setText(vo.getData().getProductDetail().getUnit());
        warranty.setText(vo.getData().getProductDetail().getWarranty());
        packInfo.setText(vo.getData().getProductDetail().getPackInfo());
        setGoodsProperty(vo);


    }


    /**
     * 设置商品属性
     *
     * @param vo
     */
    private void setGoodsProperty(MerchandiseDetailVO vo) {
        // Only the first map in attributeInfo is read, so it must hold at least one entry; each
        // key/value pair becomes a row in the map's iteration order. Example: 颜色 → 黑 gives the row
        // "颜色：" / "黑", while 尺寸 → "" gives "尺寸：" / "暂无".
        Set set1 = ((Map) vo.getData().getProductDetail().getAttributeInfo().get(0)).entrySet();

        Iterator it = set1.iterator();
        while (it.hasNext()) {
            Map.Entry setInstance = (Map.Entry) it.next();
            // A null value or an empty string gets the 暂无 placeholder.
            if (setInstance.getValue() == null || TextUtils.isEmpty(String.valueOf(setInstance.getValue()))) {
                goodsPropertyList.add(new GoodsPropertyEntity(setInstance.getKey() + "：", "暂无"));
            } else {
                goodsPropertyList.add(new GoodsPropertyEntity(setInstance.getKey() + "：", String.valueOf(setInstance.getValue())));
            }
        }

        // The list keeps any rows added before; the adapter then shows the whole list.
        goodsPropertyAdapter.loadDataList(goodsPropertyList);

    }

    /**
     * 设置商品规格
     *
     * @param vo
     */
    private void setGoodsStandard(MerchandiseDetailVO vo) {
        // The adapter receives the response's own list, so each row is one specification with its
        // selected value.
        goodsStandartList = vo.getData().getSpecifications();
        goodsStandardAdapter.loadDataList(goodsStandartList);
    }

    private void initViews() {
        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPager);
        dotRadioGroup = (RadioGroup) findViewById(R.id.dotRadioGroup);
        imgLayout = (RelativeLayout) findViewById(R.id.imgLayout);
        productName = (TextView) findViewById(R.id.productName);
        sales = (TextView) findViewById(R.id.sales);
        lvGoodsStandard = (CommonListView) findViewById(R.id.lv_goods_standard);
        xxCode = (TextView) findViewById(R.id.xxCode);
        productFirmName = (TextView) findViewById(R.id.productFirmName);
        brandName = (TextView) findViewById(R.id.brandName);
        productPn = (TextView) findViewById(R.id.productPn);
        unit = (TextView) findViewById(R.id.unit);
        warranty = (TextView) findViewById(R.id.warranty);
        packInfo = (TextView) findViewById(R.id.packInfo);
        lvGoodsProperty = (CommonListView) findViewById(R.id.lv_goods_property);
        carModelLayout = (RelativeLayout) findViewById(R.id.carModelLayout);
        slideText = (TextView) findViewById(R.id.slideText);
        topScrollView = (CommonScrollView) findViewById(R.id.topScrollView);
        productDetailWebView = (WebView) findViewById(R.id.productDetailWebView);
        productDetailScroll = (ScrollViewTool) findViewById(R.id.productDetailScroll);
        addQuestionBtn = (Button) findViewById(R.id.addQuestionBtn);
        questionLayout = (RelativeLayout) findViewById(R.id.questionLayout);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        // The toolbar starts fully transparent; the scroll listener below raises its alpha.
        toolbar.setAlpha(0);

        // 标题栏随滚动逐渐显现
        topScrollView.setOnScrollListener(new CommonScrollView.OnScrollListener() {
            @Override
            public void onScroll(int t) {
                // The fade distance is the carousel height minus the toolbar height, and the cast
                // to double keeps the division from truncating to 0. Example: carousel 600 px and
                // toolbar 100 px give top 500; t = 250 sets alpha 0.5, and any t past 500 holds it
                // at 1.
                int top = autoScrollViewPager.getHeight() - toolbar.getHeight();
                if (t <= top) {
                    float f = (float) ((double) t / top);
                    toolbar.setAlpha(f);
                } else {
                    toolbar.setAlpha(1);
                }
            }
        });

        goodsStandardAdapter = new CommonAdapter<MerchandiseDetailVO.DataEntity.SpecificationsEntity>(MerchandiseDetailActivity.this, goodsStandartList, R.layout.item_goods_standard) {
            @Override
            public void convert(ViewHolder holder, MerchandiseDetailVO.DataEntity.SpecificationsEntity specificationsEntity) {
                holder.setText(R.id.tv_standart_text, specificationsEntity.getAttributeName());
                // 显示与选中id对应的规格值
                for (int i = 0; i < specificationsEntity.getAttributeValList().size(); i++) {
                    // Each value entry is a map from an id to display text; the key that equals
                    // selectId as a string supplies the shown value. Example: selectId 7 with the
                    // map {"7": "红色"} sets attrStrText to 红色.
                    Map<String, String> map = (Map<String, String>) specificationsEntity.getAttributeValList().get(i);

                    Set<String> set = map.keySet();
                    for (String key : set) {
                        if (key.equals(String.valueOf(specificationsEntity.getSelectId()))) {
                            holder.setText(R.id.attrStrText, map.get(key));
                        }
                    }
                }


            }
        };

        lvGoodsStandard.setAdapter(goodsStandardAdapter); //子商品列表适配器

        goodsPropertyAdapter = new CommonAdapter<GoodsPropertyEntity>(MerchandiseDetailActivity.this, goodsPropertyList, R.layout.item_goods_property) {
            @Override
            public void convert(ViewHolder holder, GoodsPropertyEntity goodsPropertyEntity) {
                holder.setText(R.id.tv_property_name_text, goodsPropertyEntity.getPropertyName());
                holder.setText(R.id.tv_property_name, goodsPropertyEntity.getPropertyValue());
            }

        };

        lvGoodsProperty.setAdapter(goodsPropertyAdapter);   //商品属性列表适配器

        // The question button is only reachable when the caller asked for it through the intent
        // flag.
        if (isShowInsertGoods) {
            questionLayout.setVisibility(View.VISIBLE);
        } else {
            questionLayout.setVisibility(View.GONE);
        }

        // All three clickable views share one listener that branches on the view id.
        carModelLayout.setOnClickListener(clickListener);
        backBtn.setOnClickListener(clickListener);
        addQuestionBtn.setOnClickListener(clickListener);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.carModelLayout) {
                // The car-model page is opened in HtmlActivity through its "url" extra, keyed by
                // productId.
                Intent intent = new Intent(MerchandiseDetailActivity.this, HtmlActivity.class);
                intent.putExtra("url", "https://api.velrotia.net/mobile/xmall/carModels.html?productId=" + productId);
                MerchandiseDetailActivity.this.startActivity(intent);
            } else if (v.getId() == R.id.backBtn) {
                finish();
            } else if (v.getId() == R.id.addQuestionBtn) {
                // The first broadcast has no extras; MerchandiseListActivity listens for this
                // action and finishes. The second carries the id and name as strings, and this
                // screen then closes too.
                Intent intent = new Intent();
                intent.setAction("net.velrotia.activity.wenda.add.product");
                sendBroadcast(intent);
                Intent intent2 = new Intent();
                intent2.setAction("net.velrotia.activity.wenda.create.product");
                intent2.putExtra("productQuestionId", String.valueOf(productId));
                intent2.putExtra("productQuestionName", String.valueOf(productNameStr));
                sendBroadcast(intent2);
                finish();
            }
        }
    };


    /**
     * 将数据添加到图片滚动控件中
     *
     * @param productImageDataList
     */
    private void addImgListToView(List<MerchandiseDetailVO.DataEntity.ProductDetailEntity.ProductImageDataEntity> productImageDataList) {
        // Dots from an earlier call are removed so repeated calls do not stack them.
        dotRadioGroup.removeAllViews();
        List<CharSequence> imgList = new ArrayList<CharSequence>();
        // With no images a single fixed entry is used, so the carousel still has one page and one
        // dot.
        if (productImageDataList == null || productImageDataList.isEmpty()) {
            imgList.add("drawable://2130837935");
        } else {
            for (MerchandiseDetailVO.DataEntity.ProductDetailEntity.ProductImageDataEntity productImageData : productImageDataList) {
                imgList.add(productImageData.getLarge());
            }
        }
        //--------小点-begin
        int imgWidth = 25;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        // Dot size in pixels: 25 by default, 12 at 240 dpi and 15 at 320 dpi.
        if (density == 240) {
            // 图片的宽度
            imgWidth = 12;
        } else if (density == 320) {
            imgWidth = 15;
        }
        LayoutInflater mInflater = LayoutInflater.from(this);
        int size = imgList.size();
        // One dot per image, with the dot id equal to its index, so check(0) marks the first image
        // and later checks select a dot by index.
        for (int i = 0; i < size; i++) {
            RadioButton radioBtn = (RadioButton) mInflater.inflate(R.layout.layout_dot_detail_product, null);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(imgWidth, imgWidth);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            radioBtn.setId(i);
            dotRadioGroup.addView(radioBtn, layoutParams);
        }
        dotRadioGroup.check(0);

        // Keeps every image page alive instead of recreating pages while swiping.
        autoScrollViewPager.setOffscreenPageLimit(size);

        imgPagerAdapter = new GoodsDetailPagerAdapter(this, imgList);
        // With two or more images the adapter loops and the pager advances every 4000 ms; a single
        // image neither loops nor auto-scrolls from here.
        if (size > 1) {
            imgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();
        } else {
            imgPagerAdapter.setInfiniteLoop(false);
        }

        autoScrollViewPager.setAdapter(imgPagerAdapter);
        //滑动监听
        autoScrollViewPager.setOnPageChangeListener(new ImgPageChangeListener());
    }

    /**
     * 获取传过来的参数
     */
    private void getParams_2() {

        productId = getIntent().getIntExtra("productId", 0);    //商品id
        productNameStr = getIntent().getStringExtra("productName");
        isShowInsertGoods = getIntent().getBooleanExtra("isShowInsertGoods", false);//插入商品
    }

    /**
     * 图片轮播滑动监听
     */
    private class ImgPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (imgPagerAdapter != null) {
                // The value from imgPagerAdapter.getPosition is used as the dot id to check,
                // matching the ids set in addImgListToView.
                int pos = imgPagerAdapter.getPosition(position);
                dotRadioGroup.check(pos);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while the screen is paused and restarts in onResume.
        autoScrollViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoScrollViewPager.startAutoScroll();
    }

    //显示、隐藏进度
    public void showProgress(boolean flag) {

        // The dialog is created on first use and reused afterwards; touches outside it do not
        // dismiss it while loading.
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

}
