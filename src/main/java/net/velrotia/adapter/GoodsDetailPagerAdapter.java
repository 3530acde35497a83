/*
 * Provides image pages for the goods detail carousel, one Fresco SimpleDraweeView per page,
 * loading each CharSequence entry after converting it to a string URI. With looping on, getCount
 * reports Integer.MAX_VALUE and getPosition wraps page numbers back onto the image list; otherwise
 * pages map one to one.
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
 * 商品详情的图片轮播；无限循环时页数放大，getPosition 把页码换回图片下标
 */
public class GoodsDetailPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CharSequence> imgList;
    private boolean isInfiniteLoop = false;

    public GoodsDetailPagerAdapter(Context context, List<CharSequence> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    public int getPosition(int position) {
        // With 4 images page 10 maps to 10 % 4 = 2; looping needs a non-empty list for the
        // remainder to be defined.
        return isInfiniteLoop ? position % imgList.size() : position;
    }

    @Override
    public int getCount() {
        // The count changes with the loop flag, so setInfiniteLoop belongs before the adapter is
        // attached.
        return isInfiniteLoop ? Integer.MAX_VALUE : imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setImageURI(Uri.parse(imgList.get(getPosition(position)).toString()));
        // Width and height given here become MATCH_PARENT layout params as the view is added.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
