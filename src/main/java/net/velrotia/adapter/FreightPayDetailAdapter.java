/*
 * Renders the product lines of a freight payment detail. Each row shows the name, package and
 * product counts, whether money is collected on delivery, an optional item number, and a payment
 * line whose label depends on type. setType chooses between the freight payment type (for
 * "transportOrder") and the ordinary payment method. Rows reuse a ViewHolder kept in the view tag.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.FreightPayDetailVO;

public class FreightPayDetailAdapter extends BaseAdapter {

    private List<FreightPayDetailVO.DataBean.ProductListBean> dataList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read on every bind. A null type, or any value other than "transportOrder", selects the plain
     * payment method line.
     */
    private String type;

    private String priceStr;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FreightPayDetailAdapter(Context ctx,List<FreightPayDetailVO.DataBean.ProductListBean> data) {
        // Stored as given without a null check, so getCount needs a non-null list.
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
            convertView = inflater.inflate(R.layout.item_freight_pay_detail, null);
            holder = new ViewHolder();
            holder.productNameText = (TextView) convertView.findViewById(R.id.productNameText);
            holder.pkgNumText = (TextView) convertView.findViewById(R.id.pkgNumText);
            holder.payTypeText = (TextView) convertView.findViewById(R.id.payTypeText);
            holder.productNumText = (TextView) convertView.findViewById(R.id.productNumText);
            holder.daishouText = (TextView) convertView.findViewById(R.id.daishouText);
            holder.productSnText = (TextView) convertView.findViewById(R.id.productSnText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FreightPayDetailVO.DataBean.ProductListBean entity = dataList.get(position);
        holder.productNameText.setText(entity.getProductName());
        holder.pkgNumText.setText("包裹数量："+ entity.getPkgNum()+"件");
        holder.productNumText.setText("商品数量："+ entity.getProductQuantity()+"件");
        // 1 means money is collected and shows 是; every other value shows 否.
        holder.daishouText.setText("代收货款："+ (entity.getIsCollectMoney()==1? "是":"否"));
        // The item number row is hidden when the value is null or empty, and shown again when a
        // recycled row gets a value.
        if(!TextUtils.isEmpty(entity.getOrderItemSn())){
            holder.productSnText.setVisibility(View.VISIBLE);
            holder.productSnText.setText(entity.getOrderItemSn());
        }else {
            holder.productSnText.setVisibility(View.GONE);
        }

        // TextUtils.equals handles a null type without throwing.
        if(TextUtils.equals(type,"transportOrder")){
            holder.payTypeText.setText("运费支付方式："+ entity.getFreightPaymentTypeName());
        }else {
            holder.payTypeText.setText("支付方式："+ entity.getPaymentMethodName());
        }

        return convertView;
    }

    /**
     * Does not trigger a redraw. Call it before the list is shown, or follow it with
     * notifyDataSetChanged, so rows already on screen pick up the new label.
     */
    public void setType(String type) {
        this.type = type;
    }

    static class
            ViewHolder {
        TextView productNameText;
        TextView payTypeText;
        TextView pkgNumText;
        TextView productNumText;
        TextView daishouText;
        TextView productSnText;
    }

}
