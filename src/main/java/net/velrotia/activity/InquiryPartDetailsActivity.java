/*
 * Fetches the bids for one enquiry item named by an Intent extra and shows the part's details, an
 * auto-scrolling image banner and two bid lists. onCreate reads the extras, binds the views, then
 * starts a GET request whose callback shows and hides the loading overlay and, on success, passes
 * the data to loadDataOk. loadDataOk fills the header fields, splits the bids by their type into
 * the supplier and velrotia lists, and gives each list to its own BidAdapter. Each ListView is
 * then sized to the sum of its rows so that every row shows at full height. setBannerData builds
 * one radio dot per image, and AutoScrollImgListener keeps the checked dot in step with the pager.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.InquiryPartDetailsVO;
import net.velrotia.widget.AutoScrollViewPager;

/**
 * 询货配件报价详情
 */

public class InquiryPartDetailsActivity extends AbstractActivity {

    private ImageButton backBtn;
    private TextView titleText;
    private static final String TAG = InquiryPartDetailsActivity.class.getSimpleName();
    private AutoScrollViewPager autoScrollViewPager;//滚动图片
    private RadioGroup dotsGroup;
    /**
     * Created in setBannerData; AutoScrollImgListener reads it to map pager positions back to
     * image indexes, so it must exist before the pager can report a page change.
     */
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;
    private ImageView noImage;
    private TextView brand;
    private TextView name;
    private TextView car;
    private TextView OEM;
    private TextView statue;
    private TextView enquiryQuality;
    private TextView enquiryNum;
    private ListView supplierLV;
    private TextView supplierNO;
    private ListView velrotiaLV;
    private TextView velrotiaTV;

    private TextView velrotiaNO;


    RelativeLayout loadingLayout;
    /**
     * Stays 0 when the Intent has no such extra, and that 0 is still sent in the request.
     */
    long enquiryItemId;//询货itemId
    /**
     * Only shown as the part name when the response has no vehicle name.
     */
    String bulkOrderName;//配件名称


    /**
     * The BidAdapters read these lists directly. Only loadDataOk adds to them, one list per bid
     * type.
     */
    List<InquiryPartDetailsVO.DataBean.BidsBean> supplierDatas=new ArrayList<>();
    List<InquiryPartDetailsVO.DataBean.BidsBean> velrotiaDatas=new ArrayList<>();

    /**
     * 创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_part_details);
        // getParams_2 must run before loadDatas because the id goes into the request URL. initView
        // must also run before it, because the callbacks touch loadingLayout and the bound views.
        getParams_2();
        initView();
        loadDatas();
    }

    private void getParams_2() {
        Intent intent=getIntent();
        enquiryItemId=intent.getLongExtra("enquiryItemId",0);
        bulkOrderName=intent.getStringExtra("bulkOrderName");

    }

    /**
     * 初始化View
     */
    private void initView() {

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("询货配件详情");
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.inquiry_part_datails_autoScrollViewPager);
        dotsGroup = (RadioGroup) findViewById(R.id.inquiry_part_datails_dotsGroup);
        noImage = (ImageView) findViewById(R.id.inquiry_part_datails_noImage);
        name = (TextView) findViewById(R.id.inquiry_part_datails_name);
        car = (TextView) findViewById(R.id.inquiry_part_datails_car);
        statue = (TextView) findViewById(R.id.inquiry_part_status);
        enquiryNum = (TextView) findViewById(R.id.inquiry_part_datails_enquiryNum);
        enquiryQuality = (TextView) findViewById(R.id.inquiry_part_datails_enquiryQuality);
        brand = (TextView) findViewById(R.id.inquiry_part_datails_brand);
        OEM = (TextView) findViewById(R.id.inquiry_part_datails_OEM);
        supplierLV = (ListView) findViewById(R.id.inquiry_part_datails_supplierLV);
        supplierNO = (TextView) findViewById(R.id.inquiry_part_datails_supplierNo);
        velrotiaLV = (ListView) findViewById(R.id.inquiry_part_datails_velrotiaLV);
        velrotiaTV = (TextView) findViewById(R.id.inquiry_part_datails_velrotiaTV);
        velrotiaNO = (TextView) findViewById(R.id.inquiry_part_datails_velrotiaNo);

    }

    /**
     * 加载网络数据
     */
    private void loadDatas() {

        // The id is appended as a query parameter; being a long, it needs no encoding.
        String url = "https://api.repair-parts.example/admin/orders/enquiryOrder/bid/list.jhtml?enquiryItemId=" + enquiryItemId;


        // The class given to clazz is the type the response is parsed into, and it must match the
        // type parameter of the RestCallback below.
        RestRequest request = new RestRequest.Builder().url(url).method(HttpMethod.GET)//请求方式
                .clazz(InquiryPartDetailsVO.class)//需要解析的bean
                .setContext(getBaseContext()).flag(TAG)//请求的标记
                .build();

        request.request(new RestCallback<InquiryPartDetailsVO>() {//RestCallback的泛型为请求成功后返回的数据格式

            @Override
            public void onFailure(Exception ex) {

                // Shows the exception's message in a short toast; nothing else on the screen
                // changes.
                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {

                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {

                // The overlay is shown when the request starts and hidden again in onFinish.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(InquiryPartDetailsVO result) {
                // A response that reports no success is dropped, so the views keep their layout
                // defaults.
                if (result.isSuccess()) {

                    InquiryPartDetailsVO.DataBean data=result.getData();
                    loadDataOk(data);

                }
            }
        });
    }

    /**
     * 数据加载成功
     * @param data
     */
    private void loadDataOk(InquiryPartDetailsVO.DataBean data) {

        //轮播
        ArrayList<String> bannerDatas = new ArrayList<>();//轮播数据

        List<String> imageUrls=data.getImages();
        // The URLs are copied in order into the banner list; a null or empty list leaves it empty.
        if (imageUrls!=null && imageUrls.size()>0){
            for (int i=0;i<imageUrls.size();i++){
                String imageUrl=imageUrls.get(i);
                bannerDatas.add(imageUrl);
            }
        }
        // The placeholder image shows only when there are no URLs. setBannerData is still called
        // with the empty list so that old dots are cleared.
        if (imageUrls==null || imageUrls.size()==0){
            noImage.setVisibility(View.VISIBLE);
        }else {
            noImage.setVisibility(View.GONE);
        }
        setBannerData(bannerDatas);

        name.setText(data.getName());
        car.setText(data.getVehicleName());
        // With an empty vehicle name, e.g. name "刹车片" and vehicle "", the name row shows
        // bulkOrderName and the car row shows the part name.
        if (TextUtils.isEmpty(data.getVehicleName())){
            name.setText(bulkOrderName);
            car.setText(data.getName());
        }else {
            name.setText(data.getName());
            car.setText(data.getVehicleName());
        }
        statue.setText(data.getStatusText());
        enquiryNum.setText("需求数量："+data.getAmount());
        // A missing quality, brand or OEM value is shown as "无" after its label rather than as a
        // bare label.
        if (!TextUtils.isEmpty(data.getQualityText()) && data.getQualityText()!=null){
            enquiryQuality.setText("品质要求："+data.getQualityText());
        }else {
            enquiryQuality.setText("品质要求：无");
        }
        if (!TextUtils.isEmpty(data.getBrand()) && data.getBrand()!=null){
            brand.setText("品牌："+data.getBrand());
        }else {
            brand.setText("品牌：无");
        }
        if (data.getOem()!=null  && !TextUtils.isEmpty(data.getOem())){
            OEM.setText("OEM号："+data.getOem());
        }else {
            OEM.setText("OEM号：无");
        }


        // Bids are sorted by their type string. For types [supplier, velrotia, supplier], two go
        // to supplierDatas and one to velrotiaDatas; any other type is dropped.
        if (data.getBids()!=null && data.getBids().size()>0){
            List<InquiryPartDetailsVO.DataBean.BidsBean> listBean=data.getBids();
            for (int i=0;i<listBean.size();i++){
                InquiryPartDetailsVO.DataBean.BidsBean bean=listBean.get(i);
                String type=bean.getType();
                if (type.equals("supplier")){
                    supplierDatas.add(bean);
                }else if (type.equals("velrotia")){
                    velrotiaDatas.add(bean);
                }
            }
        }
        // Each adapter holds the list itself, not a copy.
        BidAdapter supplierAdapter=new BidAdapter(supplierDatas);
        supplierLV.setAdapter(supplierAdapter);
        // The empty-state text is only ever made visible here, never hidden again; its starting
        // state comes from the layout.
        if (supplierDatas.size()==0){
            supplierNO.setVisibility(View.VISIBLE);
        }
        BidAdapter velrotiaAdapter=new BidAdapter(velrotiaDatas);
        velrotiaLV.setAdapter(velrotiaAdapter);
        // Must run after setAdapter, because the height comes from the adapter's rows.
        setListViewHeightBasedOnChildren(supplierLV);
        setListViewHeightBasedOnChildren(velrotiaLV);
        if (velrotiaDatas.size()==0){
            velrotiaNO.setVisibility(View.VISIBLE);
        }



    }


    /**
     * Sums the measured height of every row plus the dividers between rows and sets that as the
     * ListView's height. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364
     * px. With no adapter the height is left unchanged, and with no rows Math.max keeps the
     * divider term at 0, so the height becomes 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes each row build a fresh view to measure. measure(0, 0)
            // passes an UNSPECIFIED spec, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }


    /**
     * Adapter over a list of bids, one row per bid; the item id is simply the position.
     */
    public class BidAdapter extends BaseAdapter{

        public List<InquiryPartDetailsVO.DataBean.BidsBean> datas;

        public BidAdapter(List<InquiryPartDetailsVO.DataBean.BidsBean> datas){
            this.datas=datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // The first time a row is inflated, its child lookups are stored in a ViewHolder tag.
            // Recycled rows read them back from the tag instead of calling findViewById again.
            if (view==null){
                holder=new ViewHolder();
                view=View.inflate(getBaseContext(), R.layout.item_part_details,null);
                holder.imageView= (SimpleDraweeView) view.findViewById(R.id.item_part_details_iv);
                holder.brand= (ImageView) view.findViewById(R.id.item_part_details_brandIv);
                holder.name= (TextView) view.findViewById(R.id.item_part_details_name);
                holder.sn= (TextView) view.findViewById(R.id.item_part_details_sn);
                holder.oem= (TextView) view.findViewById(R.id.item_part_details_oem);
                holder.price= (TextView) view.findViewById(R.id.item_part_details_price);
                holder.statue= (ImageView) view.findViewById(R.id.item_part_details_statue);

                view.setTag(holder);
            }else {
                holder= (ViewHolder) view.getTag();
            }
            InquiryPartDetailsVO.DataBean.BidsBean bean=datas.get(i);
            // Only the first image URL is shown. A null or empty image list shows the default
            // drawable.
            if (bean.getImages()!=null && bean.getImages().size()>0){
                holder.imageView.setImageURI(Uri.parse((String) bean.getImages().get(0)));
            }else {
                holder.imageView.setImageResource(R.drawable.img_default_1);
            }

            holder.name.setText(bean.getProductName());
            holder.sn.setText(bean.getProductSn());
            // Only a null OEM shows "无"; an empty string is displayed as it is.
            if (bean.getOem()==null){
                holder.oem.setText("无");
            }else {
                holder.oem.setText(bean.getOem());
            }
            // The price is shown after a "¥" sign, in whatever form its string concatenation
            // produces.
            holder.price.setText("¥"+bean.getPrice());
            // The badge shows only when the quality text is exactly "原厂件".
            if (bean.getQualityText().equals("原厂件")){
                holder.brand.setVisibility(View.VISIBLE);
            }else {
                holder.brand.setVisibility(View.GONE);
            }

            // The status image shows for bids that are not reserved and is hidden for reserved
            // ones.
            if (!bean.isReserved()){
                holder.statue.setVisibility(View.VISIBLE);
            }else {
                holder.statue.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Holds one row's child views so that recycled rows skip the lookups.
         */
        public  class ViewHolder{
            SimpleDraweeView imageView;
            ImageView brand;
            TextView name;
            TextView sn;
            TextView oem;
            TextView price;
            ImageView statue;
        }
    }

    /**
     * 广告banner
     */
    private void setBannerData(ArrayList<String> list) {
        LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
        // The dot size in pixels depends on the screen density: exactly 240 gives 12, exactly 320
        // gives 15, and any other density gives 25.
        int densityDPI = getResources().getDisplayMetrics().densityDpi;
        int w = 25;

        if (densityDPI == 240) {
            w = 12;
        } else if (densityDPI == 320) {
            w = 15;
        } else {
            w = 25;
        }

        // Clearing first means a repeated call replaces the dots instead of adding more.
        dotsGroup.removeAllViews();

        int size = list.size();
        RadioButton dotRadioBtn;
        RadioGroup.LayoutParams layoutParam;
        for (int i = 0; i < size; i++) {

            dotRadioBtn = (RadioButton) layoutInflater.inflate(R.layout.layout_question_dot, null);
            layoutParam = new RadioGroup.LayoutParams(w, w);
            layoutParam.leftMargin = 8;
            layoutParam.rightMargin = 8;
            // Dot ids equal the image indexes 0 to n-1, so check(0) and the listener's check(id)
            // select dots by image index.
            dotRadioBtn.setId(i);
            dotRadioBtn.setLayoutParams(layoutParam);
            dotsGroup.addView(dotRadioBtn);

        }
        dotsGroup.check(0);//设置标识位置

        // Keeps every image page in memory, since the limit is set to the image count.
        autoScrollViewPager.setOffscreenPageLimit(list.size());
        autoScrollImgPagerAdapter = new AutoScrollImgPagerAdapter(this, list);

        // Infinite looping and auto-scrolling every 4000 ms apply only when there is more than one
        // image; a single image or none stays static.
        if (list.size() > 1) {
            autoScrollImgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();
        } else {
            autoScrollImgPagerAdapter.setInfiniteLoop(false);
        }

        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        // Set after the adapter, because the listener calls the adapter.
        autoScrollViewPager.setOnPageChangeListener(new AutoScrollImgListener());
    }


    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The adapter turns the pager position, which can run past the image count when
            // looping, into an image index, and that index is also the dot's id.
            int id = autoScrollImgPagerAdapter.getPosition(position);
            dotsGroup.check(id);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
