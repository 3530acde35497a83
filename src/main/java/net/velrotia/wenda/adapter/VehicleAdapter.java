/*
 * Shows brands in an ExpandableListView. Each group is one VehicleMakeList, whose name forms the
 * header, and its makes are the child rows showing a name and a logo. Group and child counts come
 * straight from the list, and a null makes list counts as having no children. Ids are plain
 * positions and are declared unstable.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.VehicleVO;

/**
 * 按首字母分组的品牌：分组标题是字母，子项是品牌 logo 和名称
 */
public class VehicleAdapter extends BaseExpandableListAdapter {
    private List<VehicleVO.VehicleMakeList> data;
    private LayoutInflater layoutInflater;

    public VehicleAdapter(Context context, List<VehicleVO.VehicleMakeList> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with null makes reports zero children instead of throwing. getChild therefore
        // only gets positions below this count and can skip the null check.
        return data.get(groupPosition).getMakes() == null ? 0 : data.get(groupPosition).getMakes().size();
    }

    @Override
    public VehicleVO.VehicleMakeList getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public VehicleVO.VehicleMake getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getMakes().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, for example child 0 of every group is 0. hasStableIds
        // returns false, so the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_car_brand_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.nameTV)).setText(getGroup(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_vehicle_make, parent, false);
        }
        VehicleVO.VehicleMake make = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.makeNameText)).setText(make.getName());
        // A missing logo clears the image explicitly, so a recycled row doesn't keep the previous
        // brand's logo.
        if (make.getLogo() != null) {
            ((SimpleDraweeView) convertView.findViewById(R.id.makeLogoImg)).setImageURI(Uri.parse(make.getLogo()));
        } else {
            ((SimpleDraweeView) convertView.findViewById(R.id.makeLogoImg)).setImageURI((Uri) null);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every brand row can be selected, so child clicks reach the list's listener.
        return true;
    }
}
