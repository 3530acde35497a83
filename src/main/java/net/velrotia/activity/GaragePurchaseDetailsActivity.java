/*
 * Shows one product's purchase statistics for a member: an image banner plus text fields for
 * stock, sales, pack quantities, prices and purchase totals. onCreate takes memberId and productId
 * from the intent, looks up the views in initView, then loadDatas issues one GET. While the
 * request runs, a loading layout is visible. On a successful reply the image sources feed
 * setBannerData and the data object fills the fields in loadDataOk. AutoScrollImgListener keeps
 * the checked dot in step with the banner page.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrotia.R;
import net.velrotia.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.PurchaseDetailsVO;
import net.velrotia.widget.AutoScrollViewPager;

public class GaragePurchaseDetailsActivity extends AbstractActivity{

    private static final String TAG = GaragePurchaseDetailsActivity.class.getSimpleName();
    /**
     * Formats the last purchase time as year-month-day; because it is static, one instance is
     * shared by every instance of this screen.
     */
    private static final SimpleDateFormat create_sim=new SimpleDateFormat("yyyy-MM-dd");
    private TextView titleText;
    private ImageButton backBtn;
    private RadioGroup dotsGroup;//展示商品图片的radiobutton
    private AutoScrollViewPager autoScrollViewPager;//滚动展示商品图片
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;

    private TextView purchaseNameTV; //商品名称
    private TextView purchaseSnTV; //商品编码
    private TextView purchaseStockTV; //库存
    private TextView purchaseSalesTV; //销量
    private TextView purchaseMinGarageQuantityTV; //车间装箱量
    private TextView purchasePartShopPriceTV; //车间价格
    private TextView purchaseMinChannelQuantityTV; //渠道装箱量
    private TextView purchaseChannelPriceTV; //渠道价格
    private TextView purchaseMinFittedQuantityTV; //配件装箱量
    private TextView purchaseRetailPriceTV; //零售价
    private TextView purchaseMinPriceTV; //最下价格
    private TextView purchaseMaxPriceTV;//最大价格
    private TextView purchaseOrderItemNumTV;//订单条数
    private TextView purchaseTotalProductNumTV;//采购数量
    private TextView purchaseTotalProductAmountTV;//采购总价
    private TextView purchaseLatestBuyTimeTV;//最近采购时间


    long memberId;
    long productId;
    RelativeLayout loadingLayout;

    /**
     * Always two decimal places, so 12.5 shows as "12.50" and 3 as "3.00"; each price gets a ¥
     * prefix.
     */
    DecimalFormat df = new DecimalFormat( "0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_purchase_details);
        Intent it = getIntent();
        // Missing extras default to 0 and are placed as they are in the query string.
        memberId = it.getLongExtra("memberId",0);
        productId = it.getLongExtra("productId",0);

        initView();
        // initView must run first, because the callbacks write into the view fields it looks up.
        loadDatas();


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
        titleText.setText("采购商品详情");

        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.purchase_datails_autoScrollViewPager);
        dotsGroup = (RadioGroup) findViewById(R.id.purchase_datails_dotsGroup);

        purchaseNameTV = (TextView) findViewById(R.id.pharchase_details_name_TV); //商品名称
        purchaseSnTV = (TextView) findViewById(R.id.pharchase_details_sn_TV); //商品编码
        purchaseStockTV = (TextView) findViewById(R.id.pharchase_details_stock_TV); //库存
        purchaseSalesTV = (TextView) findViewById(R.id.pharchase_details_salses_TV); //销量

        purchaseMinGarageQuantityTV = (TextView) findViewById(R.id.purchase_details_minGarageQuantity_TV); //车间装箱量
        purchasePartShopPriceTV = (TextView) findViewById(R.id.purchase_details_partShopPrice_TV); //车间价格

        purchaseMinChannelQuantityTV = (TextView) findViewById(R.id.purchase_details_minChannelQuantity_TV); //渠道装箱量
        purchaseChannelPriceTV = (TextView) findViewById(R.id.purchase_details_channelPrice_TV); //渠道价格

        purchaseMinFittedQuantityTV = (TextView) findViewById(R.id.purchase_details_minFittedQuantity_TV); //配件装箱量
        purchaseRetailPriceTV = (TextView) findViewById(R.id.purchase_details_retailPrice_TV); //零售价

        purchaseMinPriceTV = (TextView) findViewById(R.id.purchase_details_minPrice_TV); //最下价格
        purchaseMaxPriceTV = (TextView) findViewById(R.id.purchase_details_maxPrice_TV);//最大价格

        purchaseOrderItemNumTV = (TextView) findViewById(R.id.purchase_details_orderItemNum_TV);//订单条数
        purchaseTotalProductNumTV = (TextView) findViewById(R.id.purchase_details_totalProductNum_TV);//采购数量
        purchaseTotalProductAmountTV = (TextView) findViewById(R.id.purchase_details_totalProductAmount_TV);//采购总价
        purchaseLatestBuyTimeTV = (TextView) findViewById(R.id.purchase_details_latestBuyTime_TV);//最近采购时间
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    private void loadDatas() {
        String url = "https://api.autoparts.example/orders/member/productInfo.jhtml?memberId="+memberId+"&productId="+productId;
        // One request, with no paging, supplies every value this screen shows.
        RestRequest request = new RestRequest.Builder().url(url).tags(TAG).method(HttpMethod.GET).clazz(PurchaseDetailsVO.class).setContext(this).build();
        request.request(new RestCallback<PurchaseDetailsVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                // onStart shows and onFinish hides the loading layout, so it is gone after both
                // success and failure.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(PurchaseDetailsVO purchaseDetailsVO) {
                // If the server flags the reply as unsuccessful, nothing is filled in and the
                // fields keep their layout defaults.
                if(purchaseDetailsVO.isSuccess()){
                    PurchaseDetailsVO.DataBean data = purchaseDetailsVO.getData();
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    List<PurchaseDetailsVO.DataBean.ImagesBean> images = purchaseDetailsVO.getData().getImages();
                    // The banner is built only when at least one image exists, so setBannerData
                    // always gets a non-empty list; with no images the pager gets no adapter.
                    if(images!=null && images.size()>0){
                        for(int i=0; i< images.size(); i++){
                            PurchaseDetailsVO.DataBean.ImagesBean imagesBean = images.get(i);
                            imageUrls.add(imagesBean.getSource());
                        }
                        setBannerData(imageUrls);
                    }
                    loadDataOk(data);
                }
            }
        });
    }


    /**
     * Requires data and its product stat info to be non-null, since both are read directly.
     */
    public void loadDataOk( PurchaseDetailsVO.DataBean data){
        purchaseNameTV.setText(data.getProductName()); //商品名称
        purchaseSnTV.setText(data.getProductStatInfo().getProductSn()); //商品编码
        // The stock text depends on two flags. If the product is not marketable, it shows zero
        // with an out-of-stock note. If it is marketable and reserved, it shows zero with the
        // reserve period in days; for example, period 7 gives "(预定/7天)". Otherwise it shows the
        // real stock count.
        if(data.getIsMarketable()){
            if(data.getIsReserve()){
                purchaseStockTV.setText("库存：0(预定/"+data.getReservePeriod()+"天)"); //库存
            }else{
                purchaseStockTV.setText("库存："+data.getStock()); //库存
            }
        }else{
            purchaseStockTV.setText("库存：0(缺货下架)"); //库存
        }

        purchaseSalesTV.setText("销量："+data.getSales()); //销量

        purchaseMinGarageQuantityTV.setText(""+data.getMinFittedQuantity()); //车间装箱量
        purchasePartShopPriceTV.setText("¥"+df.format(data.getPartShopPrice())); //车间价格

        purchaseMinChannelQuantityTV.setText(""+data.getMinChannelQuantity()); //渠道装箱量
        purchaseChannelPriceTV.setText("¥"+df.format(data.getChannelPrice())); //渠道价格

        purchaseMinFittedQuantityTV.setText(""+data.getMinGarageQuantity()); //配件装箱量
        purchaseRetailPriceTV.setText("¥"+df.format(data.getRetailPrice())); //零售价

        purchaseMinPriceTV.setText("¥"+df.format(data.getProductStatInfo().getMinPrice())); //最下价格
        purchaseMaxPriceTV.setText("¥"+df.format(data.getProductStatInfo().getMaxPrice()));//最大价格

        purchaseOrderItemNumTV.setText(data.getProductStatInfo().getOrderItemNum()+"");//订单条数
        purchaseTotalProductNumTV.setText(data.getProductStatInfo().getTotalProductNum()+"");//采购数量
        purchaseTotalProductAmountTV.setText("¥"+ df.format(data.getProductStatInfo().getTotalProductAmount()));//采购总价
        // The latest buy time is taken as epoch milliseconds and formatted in the device's default
        // time zone.
        purchaseLatestBuyTimeTV.setText(create_sim.format(new Date(data.getProductStatInfo().getLatestBuyTime())));//最近采购时间
    }


    /**
     * Builds one dot per image and sets up the auto-scrolling pager.
     */
    private void setBannerData(ArrayList<String> list) {
        LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
        int marginBetweenDots;
        // Dot width and height are raw pixels chosen by screen density: 12 at 240 dpi, 15 at 320
        // dpi, and 25 at any other density, lower or higher.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        //不同的dpi设置RadioButton 大小
        int dpi = metrics.densityDpi;
        if (dpi == DisplayMetrics.DENSITY_HIGH) {   //240dpi
            marginBetweenDots = 12;
        } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {   //320dpi
            marginBetweenDots = 15;
        } else {
            marginBetweenDots = 25;
        }
        // Old dots are removed first, so a repeated call does not stack dots from an earlier image
        // list.
        dotsGroup.removeAllViews();
        for(int i=0,length=list.size();i<length;i++){
            RadioButton dotRadioBtn = (RadioButton) layoutInflater.inflate(R.layout.layout_question_dot, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(marginBetweenDots,
                    marginBetweenDots);
            // 传入间隔
            params.leftMargin = 8;
            params.rightMargin = 8;
            // Each dot's id equals its index, which lets check(0) here and check(pos) in the
            // listener select a dot by image index.
            dotRadioBtn.setId(i);
            dotRadioBtn.setLayoutParams(params);
            dotsGroup.addView(dotRadioBtn);
        }
        dotsGroup.check(0);
        // Allows up to list.size() pages to be kept on each side of the current one.
        autoScrollViewPager.setOffscreenPageLimit(list.size());// 设置缓存的界面数
        autoScrollImgPagerAdapter = new AutoScrollImgPagerAdapter(GaragePurchaseDetailsActivity.this,list);
        // Only with two or more images does the adapter loop and the pager advance by itself every
        // 4000 ms; a single image stays still.
        if(list.size() > 1){
            autoScrollImgPagerAdapter.setInfiniteLoop(true);// 设置无限循环
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();//设置自动循环
        }else{
            autoScrollImgPagerAdapter.setInfiniteLoop(false);// 关闭无限循环
        }
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        autoScrollViewPager.setOnPageChangeListener(new AutoScrollImgListener());
    }

    //设置ViewPager滑动状态监听
    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The adapter's getPosition turns the pager position into the index that is used as
            // the dot id.
            int pos = autoScrollImgPagerAdapter.getPosition(position);
            dotsGroup.check(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
