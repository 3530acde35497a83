/*
 * Shows an accessory's image carousel with matching dot indicators, plus the name, legal contact
 * and address of the garage it belongs to. onCreate reads the intent extras, builds the views and
 * carousel, then requests the garage details over REST. The image list must be filled before
 * initViews, because the dots and the pager adapter are both sized from it. A tap on the garage
 * row opens GarageInfoActivity for the same garage, and a reused progress dialog covers the
 * request.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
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

import java.util.ArrayList;
import java.util.List;

import net.velrotia.R;
import net.velrotia.adapter.AccessoriesAdapter;
import net.velrotia.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.GarageDetailVO;
import net.velrotia.widget.AutoScrollViewPager;

import org.apache.commons.io.FilenameUtils;

/**
 * 配件详情
 */
public class AccessoriesDetailActivity extends AbstractActivity {

    private static final String TAG = AccessoriesDetailActivity.class.getSimpleName();

    private List<View> accessoriesList = new ArrayList<>();

    ImageButton backBtn;
    TextView titleText;

    TextView tvGarageName;//店铺名称
    TextView tvLegal;//法人及电话
    TextView tvAddress;//企业地址
    RelativeLayout rlGarageDetail;//店铺详情
    AutoScrollViewPager autoScrollViewPager;//图片轮播
    RadioGroup dotsGroup;//滚动图片点
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;


    /**
     * Defaults to 0 when the garage_id extra is absent; used both in the request URL and in the
     * intent for the garage page.
     */
    private int garageId;
    private String imgUrl;
    private AccessoriesAdapter accessoriesAdapter;
    private String[] imgs;
    /**
     * Resized image URLs built in getParams_2, shared by the dot indicators and the pager adapter.
     */
    ArrayList<String> list = new ArrayList<String>();

    /**
     * 加载进度
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories_detail);
        // Must run before initViews, since loadAccessoriesImage reads list to create one dot per
        // image.
        getParams_2();
        initViews();
        loadData();
    }

    private void getParams_2(){
        garageId = getIntent().getIntExtra("garage_id", 0);
        imgUrl = getIntent().getStringExtra("accessories_url");
        // The accessories_url extra must be present, because split is called on it directly; it
        // holds comma-separated image URLs.
        imgs = imgUrl.split(",");
        for (int i = 0; i < imgs.length; i++) {
            // The size suffix goes after the full name and the extension is repeated, so "a/b.jpg"
            // becomes "a/b.jpg_2250x3000.jpg".
            list.add(imgs[i] + "_2250x3000." + FilenameUtils.getExtension(imgs[i]));
        }
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        tvGarageName = (TextView) findViewById(R.id.tv_garage_name);
        tvLegal = (TextView) findViewById(R.id.tv_legal);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rlGarageDetail = (RelativeLayout) findViewById(R.id.rl_garge_detail);
        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPager);
        dotsGroup = (RadioGroup) findViewById(R.id.dotsGroup);
        titleText.setText(getString(R.string.title_activity_accessories_detail));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlGarageDetail.setOnClickListener(clickListener);
        loadAccessoriesImage();
    }

    /**
     * 加载图片
     */
    private void loadAccessoriesImage() {

        LayoutInflater inflater=LayoutInflater.from(AccessoriesDetailActivity.this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        // Dot size in pixels is chosen from screen density: 12 at 240 dpi, 15 at 320 dpi, and 25
        // for every other density, lower ones included.
        int w;
        if (densityDpi == 240) {

            w = 12;

        }
        else  if (densityDpi == 320) {

            w = 15;
        }
        else {
            w = 25;
        }
        // Clears earlier dots so that building them again does not add duplicates.
        dotsGroup.removeAllViews();

        int len = list.size();
        for(int i=0;i<len;i++){
            RadioButton dotRadioBtn=(RadioButton)inflater.inflate(R.layout.layout_question_dot, null);
            RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(w,w);
            params.leftMargin=7;
            params.rightMargin=7;
            // Each dot's id equals its image index, so dotsGroup.check(0) and the check in
            // onPageSelected select dots by index.
            dotRadioBtn.setId(i);
            dotRadioBtn.setLayoutParams(params);
            dotsGroup.addView(dotRadioBtn);
        }
        dotsGroup.check(0);
        // The limit equals the image count, so every page stays loaded instead of being recreated
        // while scrolling.
        autoScrollViewPager.setOffscreenPageLimit(list.size());
        autoScrollImgPagerAdapter = new AutoScrollImgPagerAdapter(this, list);
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        autoScrollViewPager.setOnPageChangeListener(new AutoScrollImgListener());
    }

    /**
     * 图片滚动时同步选中对应的圆点
     */
    private class AutoScrollImgListener implements  ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The pager position goes through the adapter's getPosition before a dot is checked,
            // because dot ids only run from 0 to the image count minus one.
            int pos = autoScrollImgPagerAdapter.getPosition(position);
            dotsGroup.check(pos);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }



    private void loadData() {
        // The garage id is embedded in the path; for example, id 42 gives .../garages/42.jhtml.
        String url = "https://api.repair-platform.example/garages/" + String.valueOf(garageId) + ".jhtml";
        RestRequest userInfoRest = new RestRequest.Builder<GarageDetailVO>().method(HttpMethod.GET).url(url)
                .flag(TAG).setContext(this).clazz(GarageDetailVO.class).build();
        // onStart shows the progress dialog and onFinish hides it, with onSuccess running between
        // the two.
        userInfoRest.request(new RestCallbackUtils<GarageDetailVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(GarageDetailVO detail) {
                // When the server reports failure, its message is shown in a toast and the garage
                // fields keep their layout text.
                if (detail.isSuccess()) {
                    setData2Views(detail);
                } else {
                    Toast.makeText(AccessoriesDetailActivity.this, detail.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    private void setData2Views(GarageDetailVO detail) {
        tvGarageName.setText(detail.getData().getName());
        // Legal name and phone are joined with three spaces into one line.
        tvLegal.setText(detail.getData().getLegalName() + "   " + detail.getData().getLegalPhone());
        tvAddress.setText(detail.getData().getAddress());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_garge_detail:
                    Intent intent = new Intent(AccessoriesDetailActivity.this,GarageInfoActivity.class);
                    // The int id is converted to a Long through its string form, so the extra is
                    // stored as a long; 42 becomes 42L.
                    intent.putExtra("garageId", Long.valueOf(String.valueOf(garageId)));
                    intent.putExtra("from", "query");
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog is created on the first call and reused after that; dismissing it keeps the
     * instance for the next show.
     */
    public void showProgress(boolean show) {
        if(progress == null) {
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
