/*
 * Feeds a two-level expandable list of shipments: each group is one logistics entry from the
 * supplied list, and its children are the order items carried in it. Group rows show the carrier
 * name, tracking number, item count and summed quantity, and they swap an arrow and a divider as
 * the group opens. Child rows show an image, name, quantity, price and package text, with a white
 * divider under the last item only. The list is held by reference and read again on each call.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.LogistivsVO;

public class LogisticsOddInfoAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean> datas;

    public LogisticsOddInfoAdapter(Context context, List<LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean> listBeen) {
        this.context = context;
        this.datas = listBeen;
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The item list is dereferenced directly, so each entry must carry a non-null item list,
        // even if it is empty.
        return datas.get(groupPosition).getOrderItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).getOrderItemList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are positions and hasStableIds returns false, so the list does not rely on them across
     * data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //有 group_view类型的对象 用 GroupViewHolder来存储
        GroupViewHolder viewHolder;

        // convertView is null only when no row can be reused; recycled rows carry their holder in
        // the tag, which saves repeated findViewById calls.
        if (convertView == null) {
            //如果没有就重新创建
            convertView = View.inflate(context, R.layout.item_logistics_odd, null);
            viewHolder = new GroupViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.item_logistics_odd_Name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.item_logistics_odd_Number);
            viewHolder.packager = (TextView) convertView.findViewById(R.id.item_logistics_odd_Package);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.item_logistics_arrow);
            viewHolder.divideLine = (View) convertView.findViewById(R.id.divide_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }


        LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean data = datas.get(groupPosition);
        viewHolder.name.setText(data.getLogisticsName());
        viewHolder.number.setText(data.getLogisticsSn());
        // Sums productNum over the group's items. For example, items with quantities 2 and 3 give
        // a sum of 5, while the item count shown is 2.
        int sum = 0;

        for (int i = 0; i<data.getOrderItemList().size();i++){

            LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean.OrderItemListBean bean = datas.get(groupPosition).getOrderItemList().get(i);
            sum += bean.getProductNum();
        }

        viewHolder.packager.setText("商品"+data.getOrderItemList().size()+" 数量"+sum);


        //判断group是否展开
        if (isExpanded) {
            viewHolder.arrowImage.setImageResource(R.drawable.img_scan_code_up_default);
            viewHolder.divideLine.setVisibility(View.GONE);
        }else{
            viewHolder.arrowImage.setImageResource(R.drawable.img_scan_code_down_default);
            viewHolder.divideLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_item_logistics_odd,null);
            childViewHolder = new ChildViewHolder();

            childViewHolder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.item_item_productImage);
            childViewHolder.productName = (TextView) convertView.findViewById(R.id.item_item_productName);
            childViewHolder.productNumber = (TextView) convertView.findViewById(R.id.item_item_productNumber);
            childViewHolder.productPrice = (TextView) convertView.findViewById(R.id.item_item_productPrice);
            childViewHolder.productPackage = (TextView) convertView.findViewById(R.id.item_item_productPackage);
            childViewHolder.divideWhiteLine = (LinearLayout) convertView.findViewById(R.id.divide_white_line);



            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean.OrderItemListBean data =  datas.get(groupPosition).getOrderItemList().get(childPosition);

        // A null or empty image string leaves the image view untouched; otherwise the string is
        // parsed as a URI and handed to the drawee view.
        if (data.getImage()!= null&&!TextUtils.isEmpty(data.getImage())){
            Uri uri = Uri.parse(data.getImage());
            childViewHolder.productImage.setImageURI(uri);
        }
        childViewHolder.productName.setText(data.getProductName());
        childViewHolder.productNumber.setText("X"+data.getProductNum());
        childViewHolder.productPrice.setText("\u00A5"+data.getPrice());
        childViewHolder.productPackage.setText(data.getIsPackageSeparate());
        // Compares against the last index of this group's items, so only the final child shows the
        // white divider; in a group of 3 that is childPosition 2.
        if (childPosition ==  datas.get(groupPosition).getOrderItemList().size()-1){
            childViewHolder.divideWhiteLine.setVisibility(View.VISIBLE);
        }else{
            childViewHolder.divideWhiteLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means taps on item rows are not delivered as child clicks.
        return false;
    }

    public class GroupViewHolder {
        View divideLine;
        TextView name;
        TextView number;
        TextView packager;
        ImageView arrowImage;
    }

    /**
     * Holds the child row's views so recycled rows skip the lookups.
     */
    class ChildViewHolder {

        SimpleDraweeView productImage;
        TextView productName;
        TextView productNumber;
        TextView productPrice;
        TextView productPackage;
        LinearLayout divideWhiteLine;
    }

}
