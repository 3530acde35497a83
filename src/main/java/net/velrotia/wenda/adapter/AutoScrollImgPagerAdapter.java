/*
 * Feeds banner images to a ViewPager, creating one SimpleDraweeView per page and removing it again
 * when the page is destroyed. When infinite loop is on, getCount multiplies the real count by
 * LOOP_COUNT and getPosition folds any page number back to an image index. setInfiniteLoop should
 * be set before the pager first reads the count.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.vo.QuestionBannerVO;

/**
 * 问答轮播图；循环时页数放大，getPosition 把页码换回图片下标
 */
public class AutoScrollImgPagerAdapter extends PagerAdapter {
    private static final int LOOP_COUNT = 1000;

    private Context context;
    private List<QuestionBannerVO.HotInfo> list;
    private boolean isInfiniteLoop;

    public AutoScrollImgPagerAdapter(Context context, List<QuestionBannerVO.HotInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    /**
     * With 4 images and looping on, page 2001 maps to 2001 % 4 = 1. Looping needs a non-empty
     * list, because % 0 throws.
     */
    public int getPosition(int position) {
        return isInfiniteLoop ? position % list.size() : position;
    }

    @Override
    public int getCount() {
        // With 4 images and looping on, the pager sees 4 * 1000 = 4000 pages.
        return isInfiniteLoop ? list.size() * LOOP_COUNT : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        String image = list.get(getPosition(position)).getImage();
        // A null URL leaves the view blank instead of parsing null.
        if (image != null) {
            imageView.setImageURI(Uri.parse(image));
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
