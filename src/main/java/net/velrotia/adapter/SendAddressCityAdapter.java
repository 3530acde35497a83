/*
 * Lists area names for picking the first-level region of a delivery address: getView inflates
 * item_send_address_city for new rows and fills it with the name of the AreaVO.AreaDetail at that
 * position.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.AreaVO;

/**
 * 选择收货地区时一级地区的名称列表
 */
public class SendAddressCityAdapter extends BaseAdapter {
    /**
     * Held by reference and must be non-null, because getCount reads its size directly.
     */
    private List<AreaVO.AreaDetail> list;
    private LayoutInflater inflater;

    public SendAddressCityAdapter(Context context, List<AreaVO.AreaDetail> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_send_address_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_send_address_city_name)).setText(list.get(position).getName());
        return convertView;
    }
}
