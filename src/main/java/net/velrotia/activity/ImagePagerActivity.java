/*
 * A full-screen image viewer. A ViewPager pages through the "image_urls" extra, starting at
 * "image_index", with a page counter that "image_is_show_indicator" can hide. Each page is a
 * SimpleDraweeView made on demand and removed when the pager drops it. Tapping any image closes
 * the viewer.
 */
package net.velrotia.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 图片浏览：image_urls 图片地址，image_index 起始位置，image_is_show_indicator 是否显示页码；点击图片关闭
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        // Defaults to the first image when no index is given.
        int index = getIntent().getIntExtra("image_index", 0);
        boolean showIndicator = getIntent().getBooleanExtra("image_is_show_indicator", true);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        final TextView indicator = (TextView) findViewById(R.id.image_indicator);
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing list gives zero pages instead of failing.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(ImagePagerActivity.this);
                image.setImageURI(Uri.parse(String.valueOf(urls.get(position))));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page must be added to the container here, because the pager keeps only the
                // returned key.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, so position 0 of 3 images shows "1/3".
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // With no images, nothing is selected and the counter keeps whatever text the layout gives
        // it.
        if (urls != null && !urls.isEmpty()) {
            // Sets the counter for the start page; for example, index 2 of 5 shows "3/5".
            indicator.setText((index + 1) + "/" + urls.size());
            pager.setCurrentItem(index);
        }
    }
}
