/*
 * Shows chosen photos as grid cells plus one trailing add cell. addItem appends a photo and
 * redraws at once, and the list is shared by reference through getData.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.PhotoUploadBean;

/**
 * 待上传照片的表格：每张照片一格，最后一格是“添加照片”（位置等于照片数）
 */
public class UploadPhoneAdapter extends BaseAdapter {
    private List<PhotoUploadBean> data;
    private LayoutInflater layoutInflater;

    public UploadPhoneAdapter(Context context, List<PhotoUploadBean> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<PhotoUploadBean> getData() {
        return data;
    }

    /**
     * Appending moves the add cell one place to the right. notifyDataSetChanged makes the grid
     * show the change immediately.
     */
    public void addItem(PhotoUploadBean photoUploadBean) {
        data.add(photoUploadBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is one cell more than there are photos. For example, 3 photos give a count of 4,
        // and position 3 is the add cell.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it, so it returns null.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_upload_photo, parent, false);
        }
        ImageView photoImg = (ImageView) convertView.findViewById(R.id.photoImg);
        // Both branches set the image because a recycled cell may have shown a photo before it
        // became the add cell.
        if (position < data.size()) {
            photoImg.setImageBitmap(data.get(position).getImg());
        } else {
            photoImg.setImageResource(R.drawable.img_upload_other);
        }
        return convertView;
    }
}
