/*
 * Feeds a list view with delivery order rows. Each row shows garage name, address, order number,
 * package count, payment method and status, collection info, and a claim icon that appears only
 * while the order's status ends in "unscan". The adapter holds one list reference: refreshData
 * swaps it and addList appends to it, and both then call notifyDataSetChanged so the attached view
 * redraws. Rows are recycled through a ViewHolder stored in each inflated view's tag.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.DistributionListVO;

public class DistributionListAdapter extends BaseAdapter {

    /**
     * Never null after construction. It may be the very list the caller passed in, so changes made
     * here and by the caller are shared.
     */
    private List<DistributionListVO.DataEntity.OrderListEntity> dataList;
    private Context context;
    LayoutInflater inflater;

    public DistributionListAdapter(Context ctx, List<DistributionListVO.DataEntity.OrderListEntity> data) {
        this.context = ctx;
        // A null argument becomes an empty list, so getCount returns 0 instead of throwing.
        if (data == null) {
            dataList = new ArrayList<>();
        } else {
            dataList = data;
        }
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Empties the current list, unless it is data itself, before switching to data. If that list came from the constructor,
     * the caller's list is emptied as well. data is kept as given.
     */
    public void refreshData(List<DistributionListVO.DataEntity.OrderListEntity> data) {
        if (dataList != data) {
            dataList.clear();
        }
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, which may be the caller's list or the one last given
     * to refreshData. A null argument makes addAll throw NullPointerException.
     */
    public void addList(List<DistributionListVO.DataEntity.OrderListEntity> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift whenever the list is replaced or items are
        // inserted before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up child views once per new row. Recycled rows reuse the holder from
        // the tag, and the else branch relies on it being set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_distribution_list, null);
            holder = new ViewHolder();
            holder.tvGarageName = (TextView) convertView.findViewById(R.id.tv_garage_name);
            holder.tvSoNum = (TextView) convertView.findViewById(R.id.tv_so_num);
            holder.tvGarageAddress = (TextView) convertView.findViewById(R.id.tv_garage_address);
            holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.ivClaimGoods = (ImageView) convertView.findViewById(R.id.iv_claim_goods);
            holder.tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
            holder.tvPayMethod = (TextView) convertView.findViewById(R.id.tv_pay_method);
            holder.collectMoneyInfoText = (TextView) convertView.findViewById(R.id.collectMoneyInfoText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DistributionListVO.DataEntity.OrderListEntity entity = dataList.get(position);
        holder.tvGarageAddress.setText(entity.getGarageAddress());
        holder.tvGarageName.setText(entity.getGarageName());
        // Shows the package count followed by the unit 件, so 3 shows as "3件".
        holder.tvGoodsNum.setText(String.valueOf(entity.getPkgNum()) + "件");
        holder.tvSoNum.setText(String.valueOf(entity.getOrderSn()));
        holder.tvPayMethod.setText(entity.getPaymentMethod());
        holder.tvPayStatus.setText(entity.getPaymentStatus());
        holder.collectMoneyInfoText.setText(entity.getCollectMoneyInfo());
        //unscan代表需要领取，否则已领取
        if (entity.getStatus().endsWith("unscan")) {
            holder.ivClaimGoods.setVisibility(View.VISIBLE);
        } else {
            holder.ivClaimGoods.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child view lookups for one row, attached to the row view as its tag.
     */
    static class
            ViewHolder {
        TextView tvGarageName;
        TextView tvSoNum;
        TextView tvGarageAddress;
        TextView tvGoodsNum;
        ImageView ivClaimGoods;
        TextView tvPayStatus;
        TextView tvPayMethod;
        TextView collectMoneyInfoText;
    }


}
