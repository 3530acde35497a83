/*
 * Binds one row per ScanCodeInfo line item of an order, filling its name, prices, freight,
 * supplier, scan codes, item number and status, loading its product image, and wiring two click
 * handlers. Row state lives on the data items rather than the views. Whether the scan code panel
 * is expanded is a per-item flag: tapping the arrow area flips it and notifyDataSetChanged redraws
 * the list from it. The return badge images are chosen from the pair of item status and return
 * audit status. The comments button starts OrderCommentsActivity for that item.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.OrderCommentsActivity;
import net.velrotia.activity.R;
import net.velrotia.bean.ScanCodeInfo;

public class OrderItemDetailAdapter extends BaseAdapter {

    /**
     * Never null after construction: a null argument is replaced by an empty ArrayList, so
     * getCount returns 0 instead of failing.
     */
    private List<ScanCodeInfo> scanCodeList;
    LayoutInflater inflater;

    public OrderItemDetailAdapter(Context ctx, List<ScanCodeInfo> scanCodeList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        if (scanCodeList != null) {
            this.scanCodeList = scanCodeList;
        } else this.scanCodeList = new ArrayList<ScanCodeInfo>();
    }

    /**
     * Assigned in the constructor even though it is declared after it; field order does not matter
     * in Java, and the comments button listener uses it to start the activity.
     */
    private Context context;

    @Override
    public int getCount() {
        return this.scanCodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.scanCodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call; the click listeners below do not read it, they capture the
     * final item instead.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row use the parent's layout params
            // without being attached here, which the list view does itself.
            convertView = inflater.inflate(R.layout.order_detail_product_item, parent, false);
            holder.orderItemName = (TextView) convertView.findViewById(R.id.order_detail_pi_name);
            holder.price = (TextView) convertView.findViewById(R.id.order_detail_pi_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.order_detail_pi_num);
            holder.freightExt = (TextView) convertView.findViewById(R.id.order_detail_pi_freight);
            holder.totalAmount = (TextView) convertView.findViewById(R.id.order_detail_pi_totalAmount);
            holder.supplierName = (TextView) convertView.findViewById(R.id.order_detail_pi_supplier_name);
            holder.freightPrice = (TextView) convertView.findViewById(R.id.order_detail_pi_freight_price);
            holder.scanCodes = (TextView) convertView.findViewById(R.id.tv_scan_codes);
            holder.rlScanCodes = (RelativeLayout) convertView.findViewById(R.id.rl_scan_codes);
            holder.rlScanCodeImg = (RelativeLayout) convertView.findViewById(R.id.rl_scan_code_img);
            holder.ibScanCodesDown = (ImageView) convertView.findViewById(R.id.ib_scan_code_down);
            holder.ibScanCodesUp = (ImageView) convertView.findViewById(R.id.ib_scan_code_up);
            holder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.product_image);

            holder.ivReturnGoods = (ImageView) convertView.findViewById(R.id.iv_return_goods);
            holder.ivReturningGoods = (ImageView) convertView.findViewById(R.id.iv_returning_goods);
            holder.ivReturningGoodsSuccess = (ImageView) convertView.findViewById(R.id.iv_returning_goods_success);
            holder.tvPo = (TextView) convertView.findViewById(R.id.tv_po);
            holder.tvStatusName = (TextView) convertView.findViewById(R.id.tv_status);
            holder.poComments = (Button) convertView.findViewById(R.id.btn_comments_po);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous listeners can capture it; both listeners are replaced on
        // every bind, so a recycled row never acts on the item it showed before.
        final ScanCodeInfo scanCodeInfo = this.scanCodeList.get(position);
        holder.orderItemName.setText(scanCodeInfo.getOrderItemName());
        holder.price.setText(scanCodeInfo.getPrice());
        holder.quantity.setText(scanCodeInfo.getQuantity());
        holder.freightExt.setText(scanCodeInfo.getFreightExt());
        holder.totalAmount.setText(scanCodeInfo.getTotalAmount());
        holder.supplierName.setText(scanCodeInfo.getSuplierName());
        holder.freightPrice.setText(scanCodeInfo.getFreightPrice());
        holder.scanCodes.setText(scanCodeInfo.getScanCodes());

        holder.tvPo.setText(scanCodeInfo.getOrderItemSn());
        holder.tvStatusName.setText(scanCodeInfo.getOrderItemStatusName());

        // Every branch sets all three badges because a recycled row keeps the previous item's
        // visibility. Cases: completed with audit canceled shows none; completed otherwise shows
        // the return badge; returning with audit completed shows the success badge; returning
        // otherwise shows the returning badge; returned shows the success badge; any other status
        // shows none.
        if (scanCodeInfo.getOrderItemStatus().equals("completed")) {

            if (scanCodeInfo.getReturnAuditStatus() != null && scanCodeInfo.getReturnAuditStatus().toString().equals("canceled")) {

                holder.ivReturnGoods.setVisibility(View.GONE);
                holder.ivReturningGoods.setVisibility(View.GONE);
                holder.ivReturningGoodsSuccess.setVisibility(View.GONE);
            } else {
                holder.ivReturnGoods.setVisibility(View.VISIBLE);
                holder.ivReturningGoods.setVisibility(View.GONE);
                holder.ivReturningGoodsSuccess.setVisibility(View.GONE);
            }
        } else if (scanCodeInfo.getOrderItemStatus().toString().equals("returning")) {
            if (scanCodeInfo.getReturnAuditStatus() != null && scanCodeInfo.getReturnAuditStatus().toString().equals("completed")) {
                holder.ivReturningGoods.setVisibility(View.GONE);
                holder.ivReturnGoods.setVisibility(View.GONE);
                holder.ivReturningGoodsSuccess.setVisibility(View.VISIBLE);

            } else {
                holder.ivReturningGoods.setVisibility(View.VISIBLE);
                holder.ivReturnGoods.setVisibility(View.GONE);
                holder.ivReturningGoodsSuccess.setVisibility(View.GONE);
            }
        } else if (scanCodeInfo.getOrderItemStatus().toString().equals("returned")) {
            holder.ivReturningGoods.setVisibility(View.GONE);
            holder.ivReturnGoods.setVisibility(View.GONE);
            holder.ivReturningGoodsSuccess.setVisibility(View.VISIBLE);
        } else {
            holder.ivReturnGoods.setVisibility(View.GONE);
            holder.ivReturningGoods.setVisibility(View.GONE);
            holder.ivReturningGoodsSuccess.setVisibility(View.GONE);
        }

        // Expanded shows the scan code text with the up arrow, collapsed hides it and shows the
        // down arrow; both arrows are set each time for the same recycling reason.
        if (scanCodeInfo.isShowScanCode()) {
            holder.scanCodes.setVisibility(View.VISIBLE);
            holder.ibScanCodesDown.setVisibility(View.GONE);
            holder.ibScanCodesUp.setVisibility(View.VISIBLE);
        } else {
            holder.scanCodes.setVisibility(View.GONE);
            holder.ibScanCodesDown.setVisibility(View.VISIBLE);
            holder.ibScanCodesUp.setVisibility(View.GONE);
        }

        // A null image URL falls back to a fixed drawable URI so the row does not keep the
        // previous item's picture.
        if (scanCodeInfo.getImageUrl() != null) {
            holder.productImage.setImageURI(Uri.parse(scanCodeInfo.getImageUrl()));
        } else {
            holder.productImage.setImageURI(Uri.parse("drawable://2130837924"));
        }


        // The toggle writes to the data item, not the view, and notifyDataSetChanged makes getView
        // run again, so the expanded state survives scrolling and recycling.
        holder.rlScanCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanCodeInfo.isShowScanCode()) {
                    scanCodeInfo.setIsShowScanCode(false);
                } else {
                    scanCodeInfo.setIsShowScanCode(true);
                }
                notifyDataSetChanged();
            }
        });

        // The label embeds the item's comment count, e.g. a count of 3 gives "po备注(3条)".
        holder.poComments.setText("po备注(" + scanCodeInfo.getCommentNum() + "条)");
        holder.poComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderItemDetailAdapter.this.context, OrderCommentsActivity.class);
                // Sends the item id and this adapter's class name under the keys "orderItemId" and
                // "from".
                intent.putExtra("orderItemId", scanCodeInfo.getOrderItemId());
                intent.putExtra("from", "OrderItemDetailAdapter");

                OrderItemDetailAdapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView orderItemName;
        private TextView price;
        private TextView quantity;
        private TextView freightExt;
        private TextView totalAmount;
        private TextView supplierName;
        private TextView freightPrice;
        private TextView scanCodes;
        private RelativeLayout rlScanCodes;
        private RelativeLayout rlScanCode;
        private RelativeLayout rlScanCodeImg;
        private ImageView ivReturnGoods;
        private ImageView ivReturningGoods;
        private ImageView ivReturningGoodsSuccess;

        private ImageView ibScanCodesDown;
        private ImageView ibScanCodesUp;
        private SimpleDraweeView productImage;
        private TextView tvStatusName;
        private TextView tvPo;

        private Button poComments;
    }
}
