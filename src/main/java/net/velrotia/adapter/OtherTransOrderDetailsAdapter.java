/*
 * Shows one row per item of a transport order's details: the item name, its quantity prefixed with
 * "x", its status name coloured by whether it matches a fixed completed text, and its remark or a
 * placeholder when there is none. Rows are recycled through a static ViewHolder kept in each
 * view's tag.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.OtherTransOrderDetailsVO;

public class OtherTransOrderDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String priceStr;
    /**
     * Must be non-null because getCount calls size() on it directly; it is kept by reference, not
     * copied.
     */
    private List<OtherTransOrderDetailsVO.DataBean.ItemListBean> mItemListBean;

    public OtherTransOrderDetailsAdapter(List<OtherTransOrderDetailsVO.DataBean.ItemListBean> itemListBeen, Context context) {
        this.mItemListBean = itemListBeen;
        this.mContext = context;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mItemListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_other_trans_details_list, null);
            holder = new ViewHolder();
            holder.goodsNameText = (TextView) convertView.findViewById(R.id.goodsNameText);
            holder.goodsAmount = (TextView) convertView.findViewById(R.id.goodsAmount);
            holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatusText);
            holder.goodsRemark = (TextView) convertView.findViewById(R.id.goodsRemark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.goodsNameText.setText(mItemListBean.get(position).getName());
        // String concatenation prefixes the quantity, so a quantity of 3 shows as "x3".
        holder.goodsAmount.setText("x" + mItemListBean.get(position).getQuantity());
        holder.orderStatusText.setText(mItemListBean.get(position).getStatusName());

        // The colour is chosen by exact match on the display name rather than a status code; the
        // completed colour comes from a different resource package than the default colour. Both
        // branches set a colour, so a recycled row does not keep the previous one.
        if (mItemListBean.get(position).getStatusName().equals("交易完成")){
            holder.orderStatusText.setTextColor(mContext.getResources().getColor(net.velrotia.wenda.R.color.cor2));
        } else {
            holder.orderStatusText.setTextColor(mContext.getResources().getColor(R.color.btn_commit));
        }

        // A null or empty remark shows a fixed placeholder instead of leaving the field blank or
        // showing the old row's text.
        if (TextUtils.isEmpty(mItemListBean.get(position).getRemark())){
            holder.goodsRemark.setText("无");
        } else {
            holder.goodsRemark.setText(mItemListBean.get(position).getRemark());
        }

        return convertView;
    }

    /**
     * Static so a holder keeps no hidden reference to the adapter.
     */
    static class ViewHolder {
        TextView goodsNameText;
        TextView goodsAmount;
        TextView orderStatusText;
        TextView goodsRemark;
    }
}
