/*
 * Shows a grid of business tags in which each cell's checked flag decides its background and text
 * color. resetList replaces the shown items and marks those whose id matches a selected entry.
 * getSelectedList reads the flags back, and getOtherBusiness finds the entry with id 0. The flags
 * live on the Business objects themselves, so the adapter and anything else holding those objects
 * share the selection state.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.Business;

public class BusinessAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Context context;
    private List<Business> imgList;

    public BusinessAdapter(Context ctx, List<Business> list) {
        super();
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        // A null list becomes an empty one, so getCount and resetList never see null. A non-null
        // list is kept by reference, so resetList's clear and addAll change the caller's list too.
        if (list != null) imgList = list;
        else imgList = new ArrayList<Business>();
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Business getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.business_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Business imgBean = this.getItem(position);

        holder.textView.setText(imgBean.getName());
        if (imgBean.isChecked()) {
            holder.textView.setBackgroundResource(R.drawable.img_biz_checked);
            holder.textView.setTextColor(context.getResources().getColor(R.color.busi_gridview_item_bg_red));
        } else {
            holder.textView.setBackgroundResource(R.drawable.img_biz_uncheck);
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_col_1));
        }
        return convertView;
    }

    public void resetList(List<Business> tagList, List<Business> selected) {
        imgList.clear();
        // Items that match nothing below keep whatever checked flag they already carry; this
        // method only ever sets flags to true.
        if (tagList != null) {
            imgList.addAll(tagList);
        }
        if (selected != null) {
            for (Business itema : imgList) {
                for (Business itemb : selected) {
                    if (itemb.getId() == itema.getId()) {
                        itema.setIsChecked(true);
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Returns the first item with id 0, or null if there is none.
     */
    public Business getOtherBusiness() {
        for (Business item : imgList) {
            if (item.getId() == 0)
                return item;
        }
        return null;
    }

    class ViewHolder {
        TextView textView;
    }

    /**
     * Builds a new list on each call, in display order, holding the same Business objects rather
     * than copies.
     */
    public List<Business> getSelectedList() {
        List<Business> nbs = new LinkedList<Business>();
        for (Business b : this.imgList) {
            if (b.isChecked()) {
                nbs.add(b);
            }
        }
        return nbs;
    }
}
