/*
 * Feeds an expandable list with vehicle brand data: each entry of brandList is a group showing its
 * name, and that entry's make list supplies its children. Group and child rows are recycled
 * layouts whose single TextView gets the name on every bind. Ids are plain positions and
 * hasStableIds returns false, so ids do not follow items when the data changes.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.VehicleBrand;

/**
 * 按首字母分组的车辆品牌：组是字母，子项是品牌
 */
public class CarBrandAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference; group count and children are read from it on every call.
     */
    private List<VehicleBrand.DataBean> brandList;
    private LayoutInflater inflater;

    public CarBrandAdapter(Context context, List<VehicleBrand.DataBean> brandList) {
        this.brandList = brandList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return brandList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null make list counts as zero children, so the group still shows but expands to
        // nothing.
        List<VehicleBrand.DataBean.MakeListBean> makes = brandList.get(groupPosition).getMakeList();
        return makes == null ? 0 : makes.size();
    }

    @Override
    public VehicleBrand.DataBean getGroup(int groupPosition) {
        return brandList.get(groupPosition);
    }

    @Override
    public VehicleBrand.DataBean.MakeListBean getChild(int groupPosition, int childPosition) {
        // No null check here; the list only asks for child indices below getChildrenCount, which
        // is 0 for a null make list.
        return brandList.get(groupPosition).getMakeList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, matching the false returned by hasStableIds.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A group row is inflated only when none is recycled; the name is rebound each time
            // because recycled rows keep old text.
            convertView = inflater.inflate(R.layout.layout_car_brand_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.carBrandGroupTv)).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_car_brand_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.carBrandChildTv)).setText(getChild(groupPosition, childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child clicks reach the list's child click listener.
        return true;
    }
}
