/*
 * Lists transport orders one row per order: the status name is coloured by whether the status code
 * is "completed", and each row also shows the item count, freight and collected amount in "¥" with
 * two decimals, creation time, garage name and freight payment type. The order number is drawn
 * underlined, and tapping it starts BarcodeActivity with that number. Views are recycled through a
 * static ViewHolder stored as the row tag, so every bind must overwrite each field it sets.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.activity.BarcodeActivity;
import net.velrotia.activity.R;
import net.velrotia.bean.OtherTransOrderListVO;

public class OtherTransOrderListAdapter extends BaseAdapter {

    /**
     * One formatter shared by every row; built with only a pattern, it uses the device's default
     * locale and time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private List<OtherTransOrderListVO.DataBean.OrderListBean> mList;
    private LayoutInflater inflater;
    /**
     * Pattern "0.00" always prints two decimals with at least one integer digit, e.g. 2.5 becomes
     * "2.50" and 0 becomes "0.00".
     */
    private DecimalFormat twoformat;
    private Context context;
    private String priceStr;

    public OtherTransOrderListAdapter(Context context, List<OtherTransOrderListVO.DataBean.OrderListBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(this.context);
        // Currency prefix put in front of both money fields.
        priceStr = "¥";
        twoformat = new DecimalFormat("0.00");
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_other_trans_order_list, null);
            holder = new ViewHolder();
            holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatusText);
            holder.productNumText = (TextView) convertView.findViewById(R.id.productNumText);
            holder.freightText = (TextView) convertView.findViewById(R.id.freightText);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            holder.garageNameText = (TextView) convertView.findViewById(R.id.garageNameText);
            holder.collectionText = (TextView) convertView.findViewById(R.id.collectionText);
            holder.snText = (TextView) convertView.findViewById(R.id.snText);
            holder.freightPayType = (TextView) convertView.findViewById(R.id.freightPayType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OtherTransOrderListVO.DataBean.OrderListBean entity = mList.get(position);
        // Compares the status code, not the display name; both branches set a colour, so a
        // recycled row never keeps the previous order's colour.
        if (entity.getStatus().equals("completed")) {
            holder.orderStatusText.setTextColor(context.getResources().getColor(net.velrotia.wenda.R.color.cor2));
        } else {
            holder.orderStatusText.setTextColor(context.getResources().getColor(net.velrotia.wenda.R.color.cor1));
        }
        // Final so the click listener can capture this row's order number.
        final String sn = entity.getSn();
        holder.orderStatusText.setText(entity.getStatusName());
        holder.productNumText.setText("商品数量：" + entity.getItemQuantity() + "件");
        holder.freightText.setText("运费：" + priceStr + twoformat.format(entity.getTotalFreight()));

        holder.snText.setText(sn);

        holder.snText.setTextColor(context.getResources().getColor(net.velrotia.wenda.R.color.cor2));
        // OR-ing in the underline flag keeps the other paint flags, and repeating it on a recycled
        // row changes nothing.
        holder.snText.setPaintFlags(holder.snText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A new listener replaces the old one on each bind, so tapping a recycled row opens the
        // barcode screen for the order it currently shows.
        holder.snText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, BarcodeActivity.class);
                intent.putExtra("sn", sn);
                context.startActivity(intent);
            }
        });



        // The creation value goes through a Date and the shared formatter, producing text in the
        // yyyy-MM-dd HH:mm:ss layout.
        holder.dateText.setText(simpleDateFormat.format(new Date(entity.getCreateDate())));
        holder.garageNameText.setText(entity.getGarageName());
        // Formatted like the freight, so an amount of 100 shows as "代收货款：¥100.00".
        holder.collectionText.setText("代收货款：" + priceStr + twoformat.format(entity.getTotalAmount()));
        holder.freightPayType.setText(entity.getFreightPayTypeInfo());
        return convertView;
    }

    /**
     * Static so holders keep no reference to the adapter; its eight fields match the views looked
     * up in getView.
     */
    static class ViewHolder {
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
