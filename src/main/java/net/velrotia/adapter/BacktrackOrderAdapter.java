/*
 * Binds a list of back-track orders to list rows showing status, item count, freight and how it is
 * paid, creation date, supplier name, order number and collected amount. The currency prefix is
 * read from resources once, in the constructor, and reused for both money fields. getView inflates
 * a row only when none is recycled and keeps its eight text views in a ViewHolder set as the row's
 * tag.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.BackTrackOrderListVO;

public class BacktrackOrderAdapter extends BaseAdapter {

    private List<BackTrackOrderListVO.DataBean.OrderListBean> data;
    private Context context;
    /**
     * Currency prefix from R.string.priceStr, placed before the freight and collection amounts.
     */
    private String priceStr;


    public BacktrackOrderAdapter(Context context, List<BackTrackOrderListVO.DataBean.OrderListBean> data) {
        this.data = data;
        this.context = context;
        // Read once here rather than per row, because every row uses the same string.
        priceStr=context.getResources().getString(R.string.priceStr);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = View.inflate(context, R.layout.item_back_track_order_list, null);
            holder = new ViewHolder();
            holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatusText);
            holder.productNumText = (TextView) convertView.findViewById(R.id.productNumText);
            holder.freightText = (TextView) convertView.findViewById(R.id.freightText);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            holder.garageNameText = (TextView) convertView.findViewById(R.id.garageNameText);
            holder.collectionText = (TextView) convertView.findViewById(R.id.collectionText);
            holder.snText = (TextView) convertView.findViewById(R.id.snText);
            holder.freightPayType= (TextView) convertView.findViewById(R.id.freightPayType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BackTrackOrderListVO.DataBean.OrderListBean orderListBean = data.get(position);
        holder.orderStatusText.setText(orderListBean.getStatusName());
        // Concatenation turns the count into text, so setText receives a CharSequence and not a
        // resource id. For example, an item count of 3 shows as the label followed by 3.
        holder.productNumText.setText("商品数量：" + orderListBean.getItemCount());
        holder.freightText.setText("运费：" +priceStr+ orderListBean.getFreight());//运费
        holder.freightPayType.setText("运费 "+orderListBean.getPayTypeName());
        // String.valueOf lets these fields hold values of any type, and it turns a null object
        // into the text "null" instead of throwing.
        holder.dateText.setText(String.valueOf(orderListBean.getCreateDate()));
        holder.garageNameText.setText(String.valueOf(orderListBean.getSupplierName()));//商铺名
        holder.snText.setText(String.valueOf(orderListBean.getSn()));//订单号
        holder.collectionText.setText("代收货款：" +priceStr+ orderListBean.getAmount());//代收货款

        return convertView;
    }

    public class ViewHolder {
        TextView orderStatusText;
        TextView productNumText;
        TextView freightText;
        TextView dateText;
        TextView garageNameText;
        TextView collectionText;
        TextView snText;
        TextView freightPayType;
    }
}
