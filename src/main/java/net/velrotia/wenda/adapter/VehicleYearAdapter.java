/*
 * Backs a flat list with one row per VehicleYear. Each row shows the year's name in the same
 * item_vehicle_model layout that the model list uses. The data list is kept by reference, and each
 * item's position doubles as its id.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.VehicleYearVO;

/**
 * 一个车型的年款
 */
public class VehicleYearAdapter extends BaseAdapter {
    private List<VehicleYearVO.VehicleYear> data;
    private LayoutInflater layoutInflater;

    public VehicleYearAdapter(Context context, List<VehicleYearVO.VehicleYear> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VehicleYearVO.VehicleYear getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when nothing is recycled. Otherwise the old row is reused and only
            // gets the new name.
            convertView = layoutInflater.inflate(R.layout.item_vehicle_model, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.modelNameText)).setText(data.get(position).getName());
        return convertView;
    }
}
