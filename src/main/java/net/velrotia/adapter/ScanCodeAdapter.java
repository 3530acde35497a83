/*
 * Binds ScanCodeInfo entries to item_scan_info rows, showing product name, price, quantity,
 * freight, total, supplier and scanned codes. The scanned-code text and the up/down arrows follow
 * isShowScanCode. Expanding or collapsing a row therefore means changing that flag on the data and
 * redrawing the list. The list passed to the constructor is kept by reference, and null becomes an
 * empty list.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.ScanCodeInfo;

/*
 *
 *    ScanCodeAdapter 扫码适配器 
 */
public class ScanCodeAdapter  extends BaseAdapter {


    private List<ScanCodeInfo> scanCodeList;
    LayoutInflater inflater;
    private Context context;
    /**
     * Kept as a field but reassigned on every getView call, so it only refers to the row currently
     * being bound.
     */
    ViewHolder holder ;

    public ScanCodeAdapter(Context context,List<ScanCodeInfo> scanCodeList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        if(scanCodeList!=null){
            this.scanCodeList = scanCodeList;
        }else
            this.scanCodeList = new ArrayList<ScanCodeInfo>();
    }




    @Override
    public int getCount() {
        return scanCodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return scanCodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view, because the ListView adds it itself.
            convertView = inflater.inflate(R.layout.item_scan_info,parent,false);
            holder.orderItemName = (TextView)convertView.findViewById(R.id.order_detail_pi_name);
            holder.price = (TextView)convertView.findViewById(R.id.order_detail_pi_price);
            holder.quantity  = (TextView)convertView.findViewById(R.id.order_detail_pi_num);
            holder.freightExt  = (TextView)convertView.findViewById(R.id.order_detail_pi_freight);
            holder.totalAmount  = (TextView)convertView.findViewById(R.id.order_detail_pi_totalAmount);
            holder.supplierName  = (TextView)convertView.findViewById(R.id.order_detail_pi_supplier_name);
            holder.freightPrice  = (TextView)convertView.findViewById(R.id.order_detail_pi_freight_price);
            holder.scanCodes = (TextView)convertView.findViewById(R.id.tv_scan_codes);
            holder.rlScanCodes = (RelativeLayout)convertView.findViewById(R.id.rl_scan_codes);
            holder.ibScanCodesDown = (ImageView)convertView.findViewById(R.id.ib_scan_code_down);
            holder.ibScanCodesUp = (ImageView)convertView.findViewById(R.id.ib_scan_code_up);
            holder.productImage = (SimpleDraweeView)convertView.findViewById(R.id.product_image);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        ScanCodeInfo scanCodeInfo = scanCodeList.get(position);
        holder.orderItemName.setText(scanCodeInfo.getOrderItemName());
        holder.price.setText(scanCodeInfo.getPrice());
        holder.quantity.setText(scanCodeInfo.getQuantity());
        holder.freightExt.setText(scanCodeInfo.getFreightExt());
        holder.totalAmount.setText(scanCodeInfo.getTotalAmount());
        holder.supplierName.setText(scanCodeInfo.getSuplierName());
        holder.freightPrice.setText(scanCodeInfo.getFreightPrice());
        // The codes text is set on every bind even while hidden, so it is already current when the
        // row is expanded.
        holder.scanCodes.setText(scanCodeInfo.getScanCodes());

        // Expanded rows show the codes and the up arrow; collapsed rows hide the codes and show
        // the down arrow. Both branches set all three views so a recycled row carries no stale
        // state.
        if(scanCodeInfo.isShowScanCode()){
            holder.scanCodes.setVisibility(View.VISIBLE);
            holder.ibScanCodesDown.setVisibility(View.GONE);
            holder.ibScanCodesUp.setVisibility(View.VISIBLE);
        }else{
            holder.scanCodes.setVisibility(View.GONE);
            holder.ibScanCodesDown.setVisibility(View.VISIBLE);
            holder.ibScanCodesUp.setVisibility(View.GONE);
        }

        // Rows without an image URL load a fixed drawable URI, so a recycled row never keeps the
        // previous product's picture.
        if(scanCodeInfo.getImageUrl()!=null){
            holder.productImage.setImageURI(Uri.parse(scanCodeInfo.getImageUrl()));
        }else
            holder.productImage.setImageURI(Uri.parse("drawable://2130837924"));


        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row and reused through the row's tag.
     */
    class ViewHolder{
        private TextView orderItemName;
        private TextView price;
        private TextView quantity;
        private TextView freightExt;
        private TextView totalAmount;
        private TextView supplierName;
        private TextView freightPrice;
        private TextView scanCodes;
        private RelativeLayout rlScanCode;
        private RelativeLayout rlScanCodes;
        private ImageView ibScanCodesDown;
        private ImageView ibScanCodesUp;
        private SimpleDraweeView productImage;

    }

}
