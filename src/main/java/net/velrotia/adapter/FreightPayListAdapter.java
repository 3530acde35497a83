/*
 * Renders freight payment orders. Each row shows a coloured status, package and product counts,
 * freight and collected amounts formatted with the price string resource, order number, garage
 * name and creation time. Rows reuse a ViewHolder from the view tag, and the list is read directly
 * with no method here to replace it.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.FreightPayListVO;

public class FreightPayListAdapter extends BaseAdapter {

    private List<FreightPayListVO.OrderList> dataList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Format pattern loaded once from resources and applied by String.format to the freight and
     * collected amounts.
     */
    private String priceStr;
    /**
     * Shared by every bind; it formats in the device's default time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FreightPayListAdapter(Context ctx,List<FreightPayListVO.OrderList> data) {
        // Kept as given, so it must be non-null, and changes the caller makes show up after
        // notifyDataSetChanged.
        this.dataList = data;
        this.context = ctx;
        inflater = LayoutInflater.from(this.context);
        priceStr = context.getResources().getString(R.string.price);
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
            convertView = inflater.inflate(R.layout.item_freight_pay_list, null);
            holder = new ViewHolder();
            holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatusText);
            holder.packingNumText = (TextView) convertView.findViewById(R.id.packingNumText);
            holder.productNumText = (TextView) convertView.findViewById(R.id.productNumText);
            holder.freightText = (TextView) convertView.findViewById(R.id.freightText);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            holder.garageNameText = (TextView) convertView.findViewById(R.id.garageNameText);
            holder.collectionText = (TextView) convertView.findViewById(R.id.collectionText);
            holder.snText = (TextView) convertView.findViewById(R.id.snText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FreightPayListVO.OrderList entity = dataList.get(position);
        // Only "completed" gets cor2 from the other R class; every other status gets btn_commit.
        // Setting the colour in both branches undoes whatever a recycled row carried, and a null
        // status throws here.
        if(entity.getStatus().equals("completed")){
            holder.orderStatusText.setTextColor(context.getResources().getColor(net.velrotia.wenda.R.color.cor2));
        }else {
            holder.orderStatusText.setTextColor(context.getResources().getColor(R.color.btn_commit));
        }
        holder.orderStatusText.setText(entity.getStatusName());
        holder.packingNumText.setText("包裹数量："+ entity.getPkgNum()+"件");
        holder.productNumText.setText("商品数量："+ entity.getProductQuantity()+"件");
        holder.freightText.setText("运费："+ String.format(priceStr,entity.getFreight()));
        holder.snText.setText(entity.getSn());
        // createDate is read as milliseconds since the epoch and shown as yyyy-MM-dd HH:mm:ss.
        holder.dateText.setText(simpleDateFormat.format(new Date(entity.getCreateDate())));
        holder.garageNameText.setText(entity.getGarageName());
        holder.collectionText.setText("代收货款："+ String.format(priceStr,entity.getCollectMoneyAmount()));

        return convertView;
    }

    /**
     * Cached child views for one order row, stored as the row's tag.
     */
    static class
            ViewHolder {
        TextView orderStatusText;
        TextView packingNumText;
        TextView productNumText;
        TextView freightText;
        TextView dateText;
        TextView garageNameText;
        TextView collectionText;
        TextView snText;
    }

}
