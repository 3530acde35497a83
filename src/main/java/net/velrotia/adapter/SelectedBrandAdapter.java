/*
 * Keeps its own list of selected brand entries and renders each one as a text cell showing its
 * show name. Callers change the selection through update, which swaps every entry sharing one
 * brand id and then refreshes the grid, and they test membership with containId.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.SelectedBrand;

/**
 * 已选维修品牌的格子，每格显示一项的 showName
 */
public class SelectedBrandAdapter extends BaseAdapter {

    private List<SelectedBrand> dataList;
    private LayoutInflater inflater;

    /**
     * 复制一份传入的列表，之后的增删不影响调用方的列表
     */
    public SelectedBrandAdapter(List<SelectedBrand> dataList, Context context) {
        this.dataList = new ArrayList<>();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        this.inflater = LayoutInflater.from(context);
    }

    public List<SelectedBrand> getDataList() {
        // Returns the internal list itself, so edits made through it skip notifyDataSetChanged and
        // the grid can show stale cells until the next refresh.
        return dataList;
    }

    /**
     * 用 list 替换该品牌已选的各项；list 为空或 null 时只去掉该品牌
     */
    public void update(Long brandId, List<SelectedBrand> list) {
        // The iterator's remove allows deleting while walking; removing through the list inside a
        // for-each loop would throw ConcurrentModificationException. Every entry with this id
        // goes, so duplicates are cleared too.
        Iterator<SelectedBrand> it = dataList.iterator();
        while (it.hasNext()) {
            // Compares primitive values because Long objects outside the small cached range are
            // not equal by ==; brandId and each entry's id must be non-null, and containId follows
            // the same rule.
            if (it.next().getId().longValue() == brandId.longValue()) {
                it.remove();
            }
        }
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean containId(Long id) {
        for (SelectedBrand brand : dataList) {
            if (brand.getId().longValue() == id.longValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public SelectedBrand getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selected_brand, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.selectedBrandTv)).setText(getItem(position).getShowName());
        return convertView;
    }
}
