/*
 * Feeds an expandable list with one group row per VehicleModelList and one child row per
 * VehicleModel in that group's models list. Group rows put the group name into nameTV of
 * item_car_brand_group, and child rows put the model name into modelNameText of
 * item_vehicle_model. The list is stored by reference, so later changes to it show only once the
 * list view redraws. Ids are plain positions and are declared unstable.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.VehicleModelVO;

/**
 * 一个品牌的车型：按厂商/系列分组
 */
public class VehicleModelAdapter extends BaseExpandableListAdapter {
    private List<VehicleModelVO.VehicleModelList> data;
    private LayoutInflater layoutInflater;

    public VehicleModelAdapter(Context context, List<VehicleModelVO.VehicleModelList> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null models list counts as zero children, so the group row still appears but expands
        // to nothing. For example, a group with models == null reports 0, and one with three
        // models reports 3.
        return data.get(groupPosition).getModels() == null ? 0 : data.get(groupPosition).getModels().size();
    }

    @Override
    public VehicleModelVO.VehicleModelList getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public VehicleModelVO.VehicleModel getChild(int groupPosition, int childPosition) {
        // getChildView reads the row's name from this, so its index must stay within the group's
        // models list.
        return data.get(groupPosition).getModels().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only when paired with the group
        // position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever items are inserted or removed, and the
        // adapter must not claim they are stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered. A recycled row keeps its layout, and
            // only its text is replaced below.
            convertView = layoutInflater.inflate(R.layout.item_car_brand_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.nameTV)).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_vehicle_model, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.modelNameText)).setText(getChild(groupPosition, childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every model row accepts clicks.
        return true;
    }
}
