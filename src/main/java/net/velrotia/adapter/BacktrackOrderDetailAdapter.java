/*
 * Binds the item lines of one back-track order to list rows showing name, quantity, status and
 * remark. getItem is typed to the item bean, so callers get an ItemListBean without casting.
 * getView reuses recycled rows through a ViewHolder. It sets the status color and the remark on
 * every bind, because a recycled row would otherwise keep the previous item's values.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.BackTrackOrderDetailVO;

public class BacktrackOrderDetailAdapter extends BaseAdapter {

    private List<BackTrackOrderDetailVO.DataBean.ItemListBean> data;
    private Context context;


    public BacktrackOrderDetailAdapter(Context context, List<BackTrackOrderDetailVO.DataBean.ItemListBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BackTrackOrderDetailVO.DataBean.ItemListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_other_trans_details_list, null);
            holder = new ViewHolder();
            holder.goodsNameText = (TextView) convertView.findViewById(R.id.goodsNameText);
            holder.goodsAmount = (TextView) convertView.findViewById(R.id.goodsAmount);
            holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatusText);
            holder.goodsRemark = (TextView) convertView.findViewById(R.id.goodsRemark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BackTrackOrderDetailVO.DataBean.ItemListBean itemListBean = data.get(position);
        holder.goodsNameText.setText(itemListBean.getName());
        // The quantity gets an x prefix, so 2 shows as x2.
        holder.goodsAmount.setText("x" + itemListBean.getQuantity());
        holder.orderStatusText.setText(itemListBean.getStatusName());
        // Only the exact completed-status text gets the cor2 color. Every other status, including
        // any unrecognised one, gets btn_commit.
        if (itemListBean.getStatusName().equals("交易完成")) {
            // This color comes from the net.velrotia.wenda resources, not from this app's R.
            holder.orderStatusText.setTextColor(context.getResources().getColor(net.velrotia.wenda.R.color.cor2));
        } else {
            holder.orderStatusText.setTextColor(context.getResources().getColor(R.color.btn_commit));
        }
        // A null or empty remark shows a placeholder instead, so the row never looks blank. Both
        // branches set the text, so a recycled row is always overwritten.
        if (TextUtils.isEmpty(itemListBean.getRemark())) {
            holder.goodsRemark.setText("无");
        } else {
            holder.goodsRemark.setText(itemListBean.getRemark());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView goodsNameText;
        TextView orderStatusText;
        TextView goodsAmount;
        TextView goodsRemark;
    }
}
