/*
 * Feeds an expandable list with vehicle types: each entry of vehicleTypeList is a group showing
 * its name, and its model list supplies the children, also shown by name. Rows come from the brand
 * group and child layouts and are recycled when offered. Ids are positions and are not stable
 * across data changes.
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
import net.velrotia.bean.VehicleType;

/**
 * 车系（组）和车型（子项），只显示不勾选
 */
public class CarSubTypeAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference; counts and items are read from it on every call.
     */
    private List<VehicleType.DataBean> vehicleTypeList;
    private LayoutInflater inflater;

    public CarSubTypeAdapter(Context context, List<VehicleType.DataBean> vehicleTypeList) {
        this.vehicleTypeList = vehicleTypeList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return vehicleTypeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<VehicleType.DataBean.ModelListBean> models = vehicleTypeList.get(groupPosition).getModelList();
        // A null model list counts as zero children, so the group shows but expands to nothing.
        return models == null ? 0 : models.size();
    }

    @Override
    public VehicleType.DataBean getGroup(int groupPosition) {
        return vehicleTypeList.get(groupPosition);
    }

    @Override
    public VehicleType.DataBean.ModelListBean getChild(int groupPosition, int childPosition) {
        // No null check; the list only asks for child indices below getChildrenCount, which is 0
        // for a null model list.
        return vehicleTypeList.get(groupPosition).getModelList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, consistent with hasStableIds returning false.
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
            // Reuses the brand group layout and its carBrandGroupTv view, so type groups look like
            // brand groups.
            convertView = inflater.inflate(R.layout.layout_car_brand_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.carBrandGroupTv)).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the brand child layout and its carBrandChildTv view for each model row.
            convertView = inflater.inflate(R.layout.layout_car_brand_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.carBrandChildTv)).setText(getChild(groupPosition, childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows still receive clicks; the adapter itself keeps no selected or checked state.
        return true;
    }
}
