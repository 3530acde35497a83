/*
 * Binds the comments of a repair order detail to list rows, showing each comment's admin name,
 * creation date and content. getView inflates a row only when none is recycled, caches its three
 * TextViews in a ViewHolder stored as the row's tag, and rebinds all three texts for the requested
 * position.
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
import net.velrotia.bean.BaoxiuOrderDetailVO;

/**
 * 报修单详情里的备注列表：备注人、时间、内容
 */
public class BaoxiuOrderDetailAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount reads its size on each call, so changes appear after
     * notifyDataSetChanged.
     */
    private List<BaoxiuOrderDetailVO.DataBean.CommentListBean> dataList;
    private LayoutInflater inflater;

    public BaoxiuOrderDetailAdapter(Context context, List<BaoxiuOrderDetailVO.DataBean.CommentListBean> dataList) {
        this.dataList = dataList;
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
            // Inflating against parent without attaching applies the row's XML layout params and
            // leaves attaching to the ListView.
            convertView = inflater.inflate(R.layout.item_baoxiu_order_detail, parent, false);
            holder = new ViewHolder();
            holder.commentNameText = (TextView) convertView.findViewById(R.id.commentNameText);
            holder.commentDateText = (TextView) convertView.findViewById(R.id.commentDateText);
            holder.commentContentText = (TextView) convertView.findViewById(R.id.commentContentText);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry their ViewHolder as tag, so no findViewById is repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        BaoxiuOrderDetailVO.DataBean.CommentListBean entity = dataList.get(position);
        holder.commentNameText.setText(entity.getAdminName());
        // The date is shown as the stored string, without reformatting.
        holder.commentDateText.setText(entity.getCreateDate());
        holder.commentContentText.setText(entity.getContent());
        return convertView;
    }

    /**
     * Caches the three TextViews of one row so recycled rows can be rebound directly.
     */
    static class ViewHolder {
        TextView commentNameText;
        TextView commentDateText;
        TextView commentContentText;
    }
}
