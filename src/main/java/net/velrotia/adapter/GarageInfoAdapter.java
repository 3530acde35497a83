/*
 * Shows garage images in a grid, each cell holding a remote image and a caption. refreshDataList
 * swaps in a new list after emptying the old one. getView loads each bean's URL into a
 * SimpleDraweeView, or clears it when there is none, and reuses a ViewHolder from the view tag.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.activity.R;

public class GarageInfoAdapter extends BaseAdapter {
    private List<ImgBean> imgList;
    private Context context;
    LayoutInflater inflater;

    public GarageInfoAdapter(Context ctx, List<ImgBean> imgList) {
        this.context = ctx;
        // Kept without a null check, so getCount and refreshDataList need it non-null.
        this.imgList = imgList;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Empties the current list, which may be the caller's own, unless it is imgList itself, then switches to imgList as given.
     */
    public void refreshDataList(List<ImgBean> imgList) {
        if (this.imgList != imgList) {
            this.imgList.clear();
        }
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public ImgBean getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.garage_gv_item, null);
            viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(
                    R.id.garage_info_iv);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.ac_garage_info_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImgBean imgBean = getItem(position);
        // 接口取到的有可能是null，这里判断一下
        if (imgBean.getImgUrl() != null && !TextUtils.isEmpty(imgBean.getImgUrl())) {
            viewHolder.imageView.setImageURI(Uri.parse(imgBean.getImgUrl()));
        } else {
            // The cast selects the Uri overload of setImageURI, and a null Uri leaves the cell
            // without an image.
            viewHolder.imageView.setImageURI((Uri) null);
        }
        viewHolder.textView.setText(imgBean.getImgName());
        return convertView;
    }

    /**
     * Cached child views for one cell, stored as the view's tag.
     */
    class ViewHolder {
        SimpleDraweeView imageView;
        TextView textView;
    }

    /**
     * Caption and image URL for one cell. The constructor takes the name first and the URL second.
     */
    public static class ImgBean {

        /**
         * @param imgName 名字
         * @param imgUrl  地址
         */
        public ImgBean(String imgName, String imgUrl) {
            this.imgUrl = imgUrl;
            this.imgName = imgName;
        }

        private String imgUrl;
        private String imgName;

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgName() {
            return imgName;
        }

    }

}
