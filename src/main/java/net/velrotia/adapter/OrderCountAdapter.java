/*
 * Supplies one row per order statistic entry to a list view, reusing recycled rows through a
 * ViewHolder stored as each row's tag so the three TextViews are looked up only when a row is
 * first inflated. Each row shows the city and delivery center name, the order count, and a
 * collected amount formatted to two decimals.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.OrderCountListVO;

public class OrderCountAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Held by reference as passed, so later changes to the caller's list show up once the view is
     * refreshed; it must be non-null because getCount calls size() on it.
     */
    List<OrderCountListVO.DataBean.OrderStatBean> mList;

    public OrderCountAdapter(Context mContext, List<OrderCountListVO.DataBean.OrderStatBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_count_list,null);
            holder.city = (TextView) convertView.findViewById(R.id.order_count_city);
            holder.num = (TextView) convertView.findViewById(R.id.order_count_num);
            holder._money = (TextView) convertView.findViewById(R.id.order_count_money);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderCountListVO.DataBean.OrderStatBean data = mList.get(position);
        // TextUtils.isEmpty treats null and "" alike, so a missing city name is replaced by a
        // fixed placeholder; either way four spaces separate it from the delivery center name.
        if (TextUtils.isEmpty(data.getCityName())){
            holder.city.setText("暂无" + "    " + data.getDeliveryCenterName());
        }else {
            holder.city.setText(data.getCityName() + "    " + data.getDeliveryCenterName());
        }
        holder.num.setText("订单数量：" + data.getOrderNum());
        // An empty amount prints a bare 0 without decimals; otherwise the string is parsed and
        // forced to two places, so "12.5" shows as "12.50" and "3" as "3.00", while a non-numeric
        // string makes Double.parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(data.getTotalAmount())){
            holder._money.setText("代收金额：¥ 0");
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            holder._money.setText("代收金额：¥ " + df.format(Double.parseDouble(data.getTotalAmount())));
        }

        return convertView;
    }


    class ViewHolder{
        TextView city;
        TextView num;
        TextView _money;
    }


}
