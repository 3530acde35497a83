/*
 * Lists the PA codes of one product in a distribution order detail, each row showing the code and
 * its scan status name. A row is inflated only when none is recycled, its two TextViews are cached
 * in a ViewHolder kept as the row's tag, and both texts are rebound for each position.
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
import net.velrotia.model.VO.DistributionDetailVO;

/**
 * 配送单明细里一个商品的 PA 码列表：每行一个 PA 码和它的扫码状态
 */
public class DistributionDetailOrderItemPaListAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount reads its current size, so changes show after
     * notifyDataSetChanged.
     */
    private List<DistributionDetailVO.DataEntity.OrderItemListEntity.PaListEntity> dataList;
    private LayoutInflater inflater;

    public DistributionDetailOrderItemPaListAdapter(Context context, List<DistributionDetailVO.DataEntity.OrderItemListEntity.PaListEntity> list) {
        this.dataList = list;
        this.inflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the row's root are not applied;
            // the ListView gives the row its own default params.
            convertView = inflater.inflate(R.layout.item_distribution_detail_pa, null);
            holder = new ViewHolder();
            holder.tvPaSn = (TextView) convertView.findViewById(R.id.tv_pa_sn);
            holder.tvScanStatus = (TextView) convertView.findViewById(R.id.tv_scan_status);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its ViewHolder as tag, skipping the lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        DistributionDetailVO.DataEntity.OrderItemListEntity.PaListEntity entity = dataList.get(position);
        holder.tvPaSn.setText(entity.getSn());
        // The status text is the name supplied with each entry, not a mapping done here.
        holder.tvScanStatus.setText(entity.getScanStatusName());
        return convertView;
    }

    /**
     * Caches the code and status TextViews of one row for rebinding.
     */
    static class ViewHolder {
        TextView tvPaSn;
        TextView tvScanStatus;
    }
}
