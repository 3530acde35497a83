/*
 * Turns a list of supplier records into list rows, reusing recycled rows through a ViewHolder kept
 * in each row's tag. Each row shows the supplier's name, legal name, phone, address, creation date
 * and an order summary, with the name colored by status. The list given to the constructor is held
 * by reference, so counts and rows follow whatever that list holds when the view asks.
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
import net.velrotia.model.VO.SupplierListVO;

public class SupplierListAdapter extends BaseAdapter {
    Context mContext;
    List<SupplierListVO.DataBean> mDataBeen;
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");

    public SupplierListAdapter(Context context, List<SupplierListVO.DataBean> data) {
        this.mContext = context;
        this.mDataBeen = data;
    }

    @Override
    public int getCount() {
        return mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its child views looked up only when no recycled view is offered;
        // otherwise the holder stored in the tag saves those lookups.
        if (convertView == null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_my_garage,null);
            viewHolder.name= (TextView) convertView.findViewById(R.id.item_my_garage_name);
            viewHolder.legalName= (TextView) convertView.findViewById(R.id.item_my_garage_legalName);
            viewHolder.legalPhone= (TextView) convertView.findViewById(R.id.item_my_garage_username);
            viewHolder.orderNum= (TextView) convertView.findViewById(R.id.item_my_garage_orderNum);
            viewHolder.createDate= (TextView) convertView.findViewById(R.id.item_my_garage_create_date);
            viewHolder.address= (TextView) convertView.findViewById(R.id.tv_area_name);


            //将ViewHolder存储在View中（即将标签项与视图     关联起来）
            convertView.setTag(viewHolder);
        }else {
            //通过TAG取回已存储的ViewHolder
            viewHolder=(ViewHolder)convertView.getTag();
        }
        SupplierListVO.DataBean data=mDataBeen.get(position);
        viewHolder.name.setText(data.getName());
        viewHolder.legalName.setText(data.getLegalName());
        viewHolder.legalPhone.setText(data.getLegalPhone());
        viewHolder.orderNum.setText(""+data.getOrderNum());
        // createDate is read as epoch milliseconds and shown only as year-month-day, so the time
        // of day is dropped.
        viewHolder.createDate.setText(simpleDateFormat.format(new Date(data.getCreateDate())));
        viewHolder.address.setText(data.getAddress());
        // Status 0 paints the name red, and every other status sets the normal color back; the
        // else branch is needed because a recycled row may still carry red from an earlier
        // supplier.
        if(data.getStatus()==0){
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.red));
        }else
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_col_1));
        // The text set above is always replaced here: a count of zero or less shows the no-orders
        // label, otherwise count and sales are joined, e.g. count 3 and total 150 give 订单数：3
        // 销售额：￥150.
        if(null==String.valueOf(data.getOrderNum())||data.getOrderNum()<=0){
            viewHolder.orderNum.setText("暂无订单");
        }else
            viewHolder.orderNum.setText("订单数："+data.getOrderNum()+"    销售额：￥"+data.getOrderTotalAmount());
        return convertView;
    }
    class ViewHolder{
        TextView createDate;
        TextView legalName;
        TextView name;
        TextView legalPhone;
        TextView orderNum;
        TextView address;
    }
}
