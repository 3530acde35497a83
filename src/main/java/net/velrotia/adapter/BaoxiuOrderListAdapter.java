/*
 * Binds repair orders to list rows showing creation date, vehicle description, order number, city,
 * phone, reporter, garage name and the people in charge. getView reuses recycled rows through a
 * ViewHolder in the row tag and fills every field on each bind. The vehicle line and the in-charge
 * line are built from several bean fields, with fallbacks for a missing submodel and an empty
 * admin list.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.BaoxiuOrderListVO;

public class BaoxiuOrderListAdapter extends BaseAdapter {
    private List<BaoxiuOrderListVO.DataBean> dataList;
    private Context context;
    private LayoutInflater inflater;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BaoxiuOrderListAdapter(Context context, List<BaoxiuOrderListVO.DataBean> dataList) {
        this.dataList = dataList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_baoxiu_order_list, null);
            holder = new ViewHolder();
            holder.orderCreateDateText = (TextView) convertView.findViewById(R.id.orderCreateDateText);
            holder.orderNameText = (TextView) convertView.findViewById(R.id.orderNameText);
            holder.garegeNameText = (TextView) convertView.findViewById(R.id.garegeNameText);
            holder.opraPersonText = (TextView) convertView.findViewById(R.id.opraPersonText);
            holder.createPersonText = (TextView) convertView.findViewById(R.id.createPersonText);
            holder.mobileText = (TextView) convertView.findViewById(R.id.mobileText);
            holder.areaText = (TextView) convertView.findViewById(R.id.areaText);
            holder.orderSnText = (TextView) convertView.findViewById(R.id.orderSnText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaoxiuOrderListVO.DataBean entity = dataList.get(position);
        holder.orderCreateDateText.setText(entity.getCreateDate());
        // The submodel is optional. With it, the line reads make, model and submodel separated by
        // two spaces, so make A, model B and submodel C give "A  B  C". Without it the line is "A
        // B".
        if (!TextUtils.isEmpty(entity.getVehicleSubmodelName())) {
            holder.orderNameText.setText(entity.getVehicleMakeName() + "  " + entity.getVehicleModelName() + "  " + entity.getVehicleSubmodelName());
        } else {
            holder.orderNameText.setText(entity.getVehicleMakeName() + "  " + entity.getVehicleModelName());
        }
        holder.orderSnText.setText(entity.getSn());
        holder.areaText.setText(entity.getMemberCity());
        holder.mobileText.setText(entity.getMemberUserPhone());
        // The reporter name gets its label as a prefix; the other contact fields are shown as
        // received.
        holder.createPersonText.setText("报修人：" + entity.getMemberUserName());
        holder.garegeNameText.setText(entity.getMemberName());
        // Collects every admin name, each followed by two spaces, so admins X and Y give "X  Y  ".
        // A null or empty admin list leaves the text empty.
        String name = "";
        if (entity.getAdminList() != null && entity.getAdminList().size() != 0) {
            for (int num = 0; num < entity.getAdminList().size(); num++) {
                name = name + entity.getAdminList().get(num).getName() + "  ";
            }
        }
        // An empty result shows the no-one placeholder after the in-charge label instead of a bare
        // label. Both branches set the view visible, so the line is never hidden.
        if (!TextUtils.isEmpty(name)) {
            holder.opraPersonText.setVisibility(View.VISIBLE);
            holder.opraPersonText.setText("负责人：" + name);
        } else {
            holder.opraPersonText.setVisibility(View.VISIBLE);
            holder.opraPersonText.setText("负责人：" + "暂无");
        }
        return convertView;

    }

    static class ViewHolder {
        TextView orderCreateDateText;
        TextView orderNameText;
        TextView garegeNameText;
        TextView opraPersonText;
        TextView createPersonText;
        TextView mobileText;
        TextView areaText;
        TextView orderSnText;
    }
}
