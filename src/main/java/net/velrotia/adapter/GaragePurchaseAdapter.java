/*
 * Shows the products a garage has bought as list rows with image, name, product number, purchase
 * count and most recent purchase date. Row views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.GaragePurchaseVO;

public class GaragePurchaseAdapter extends BaseAdapter {

    Context context;
    List<GaragePurchaseVO.DataBean.ProductListBean> dataLists;
    /**
     * Shared by every instance of the adapter; the pattern prints the date only, with no time of
     * day.
     */
    private final static SimpleDateFormat create_sim = new SimpleDateFormat("yyyy-MM-dd");

    public GaragePurchaseAdapter(Context context, List<GaragePurchaseVO.DataBean.ProductListBean> dataLists) {
        this.context = context;
        this.dataLists = dataLists;
    }

    @Override
    public int getCount() {
        return dataLists.size();
    }

    @Override
    public Object getItem(int i) {
        return dataLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the row's root layout params are not resolved against
            // the list.
            view = View.inflate(context, R.layout.item_purchase_list, null);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) view.findViewById(R.id.item_pharchase_image_IV);
            holder.name = (TextView) view.findViewById(R.id.item_pharchase_name_TV);
            holder.sn = (TextView) view.findViewById(R.id.item_pharchase_sn_TV);
            holder.num = (TextView) view.findViewById(R.id.item_pharchase_num_TV);
            holder.time = (TextView) view.findViewById(R.id.item_pharchase_time_TV);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GaragePurchaseVO.DataBean.ProductListBean data = dataLists.get(i);
        // A null image clears the picture explicitly, so a recycled row never keeps the previous
        // product's image.
        if (data.getImage() != null) {
            holder.image.setImageURI(Uri.parse(data.getImage()));
        } else {
            holder.image.setImageURI((Uri) null);
        }
        holder.name.setText(data.getProductName());
        holder.sn.setText(data.getProductSn());
        // An order item count of 3 gives "已购买3次" (bought 3 times).
        holder.num.setText("已购买" + data.getOrderItemNum() + "次");
        // getLatestBuyTime() is read by Date as milliseconds since the epoch and shown with the
        // year-month-day pattern.
        holder.time.setText("最近购买时间:" + create_sim.format(new Date(data.getLatestBuyTime())));
        return view;
    }

    public static class ViewHolder {
        public SimpleDraweeView image;
        public TextView name, sn;
        private TextView num, time;
    }
}
