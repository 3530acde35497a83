/*
 * Binds a list of hot vehicles to rows that show a logo image and a vehicle name, for an
 * AdapterView that calls getView for each visible position. The list is held by reference and must
 * not be null, and getCount follows its current size. Rows are recycled through a ViewHolder
 * stored in the view's tag, so the image height is set only once, when a row is first inflated.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.MainVehicleVO;

public class MainHotCarsAdapter extends BaseAdapter {
    private List<MainVehicleVO.HotVehicle> data;
    private LayoutInflater mInflater;

    public MainHotCarsAdapter(Context context, List<MainVehicleVO.HotVehicle> data) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return data.size();
    }

    public MainVehicleVO.HotVehicle getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Any exception thrown while inflating or binding is printed and swallowed. The view is then
     * returned as it stands, which is null if inflation itself failed.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;

            //列表内容
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_main_hot_vehicle, null);
                holder.recommendImg = (SimpleDraweeView) convertView.findViewById(R.id.recommendImg);
                // The image height is forced to 70 pixels on the freshly inflated view. Recycled
                // views keep that height, so it is not set again in the else branch.
                ViewGroup.LayoutParams layoutParams = holder.recommendImg.getLayoutParams();
                layoutParams.height = 70;
                holder.recommendImg.setLayoutParams(layoutParams);
                holder.vehicleName = (TextView) convertView.findViewById(R.id.vehicleName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vehicleName.setText(data.get(position).getVehicleName());
            // A null logo clears the image, so a recycled row does not keep showing the previous
            // vehicle's logo.
            if (data.get(position).getLogo() != null) {
                holder.recommendImg.setImageURI(Uri.parse(data.get(position).getLogo()));
            } else {
                holder.recommendImg.setImageURI((Uri) null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView recommendImg;
        private TextView vehicleName;
    }
}
