/*
 * Supplies carousel pages, each a Fresco SimpleDraweeView that loads one image URL at full size.
 * With looping on, getCount reports Integer.MAX_VALUE and getPosition wraps page numbers back onto
 * the URL list.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 轮播图片适配器；无限循环时页数放大，页码对图片数取余得到图片下标
 */
public class AutoScrollImgPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;
    private boolean isInfiniteLoop = false;

    public AutoScrollImgPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The count depends on the loop flag, so the flag is best set before the adapter is
        // attached to a pager.
        return isInfiniteLoop ? Integer.MAX_VALUE : imageUrls.size();
    }

    /**
     * 页码对应的图片下标
     */
    public int getPosition(int position) {
        // With 3 URLs, page 7 maps to 7 % 3 = 1; looping needs at least one URL for the remainder
        // to be defined.
        return isInfiniteLoop ? position % imageUrls.size() : position;
    }

    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageURI(Uri.parse(imageUrls.get(getPosition(position))));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its view, so an identity check matches a page to its view.
        return view == object;
    }
}
