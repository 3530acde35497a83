/*
 * Lists the order items of a distribution record. Each row shows the item number, a nested list of
 * its PA entries, and a button for entering a code by hand. Tapping that button opens a dialog,
 * and a confirmed non-empty entry is passed to the HandleScanCodeListner registered through
 * handleScanCode. refreshList swaps in a new backing list and redraws.
 */
package net.velrotia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.listener.HandleScanCodeListner;
import net.velrotia.model.VO.DistributionDetailVO;
import net.velrotia.widget.CommonListView;

public class DistributionDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set by the constructor, where null becomes an empty list, and later replaced by refreshList.
     * Stored by reference.
     */
    private List<DistributionDetailVO.DataEntity.OrderItemListEntity> dataList;
    private LayoutInflater inflater;

    public DistributionDetailAdapter(Context context, List<DistributionDetailVO.DataEntity.OrderItemListEntity> list) {
        this.context = context;
        if (list == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = list;
        }

        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The old list is emptied before the reference is replaced, so a caller still holding it sees
     * it cleared. Passing the same list keeps its contents.
     */
    public void refreshList(List<DistributionDetailVO.DataEntity.OrderItemListEntity> list) {
        if (this.dataList != list) {
            this.dataList.clear();
        }
        this.dataList = list;
        this.notifyDataSetChanged();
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
        // Views are inflated only when none is recycled. Otherwise the holder cached in the tag
        // supplies the child views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_distribution_detail, null);

            holder = new ViewHolder();

            holder.tvPoNum = (TextView) convertView.findViewById(R.id.tv_po_num);
            holder.lvDistributionDetail = (CommonListView) convertView.findViewById(R.id.lv_distribution_detail);
            holder.ivHandleScanCode = (ImageView) convertView.findViewById(R.id.iv_handle_scan_code);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DistributionDetailVO.DataEntity.OrderItemListEntity entity = dataList.get(position);
        // Concatenating with an empty string turns the item number into text whatever its type. A
        // null value shows as the word null.
        holder.tvPoNum.setText((entity.getOrderItemSn()) + "");
        DistributionDetailOrderItemPaListAdapter adapter = null;
        List<DistributionDetailVO.DataEntity.OrderItemListEntity.PaListEntity> paList = entity.getPaList();
        // A new nested adapter is built on every bind. With no PA entries the adapter is set to
        // null, which also clears the entries left over from a recycled row.
        if (paList != null && paList.size() > 0) {
            adapter = new DistributionDetailOrderItemPaListAdapter(context, paList);
        }
        holder.lvDistributionDetail.setAdapter(adapter);

        // The click listener is replaced on each bind. It does not capture the row position, so
        // only the typed text reaches the callback.
        holder.ivHandleScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_dialog_edittext, null);
                final EditText etRefuseGoods = (EditText) layout.findViewById(R.id.et_refuse_goods);
                // Prefills the prefix, and the next line puts the cursor at index 2, right after
                // its two characters, so the user types only the rest. The prefix stays in the
                // submitted text unless the user deletes it.
                etRefuseGoods.setText("PA");
                etRefuseGoods.setSelection(2);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("请输入PA码");
                builder.setTitle("提示");
                builder.setView(layout);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String refuseStr = etRefuseGoods.getText().toString();
                        // An empty entry only shows a toast. The dialog still closes, because an
                        // AlertDialog's positive button dismisses it by default.
                        if(TextUtils.isEmpty(refuseStr)) {
                            Toast.makeText(context, "请输入PA码", Toast.LENGTH_SHORT).show();
                        } else {
                            // listner must have been set through handleScanCode before the dialog
                            // is confirmed.
                            listner.HandleScanCodeListener(refuseStr);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tvPoNum;
        ImageView ivHandleScanCode;
        CommonListView lvDistributionDetail;
    }

    /**
     * Receives the entered code. It is set only through handleScanCode.
     */
    HandleScanCodeListner listner;

    public void handleScanCode(HandleScanCodeListner listner) {
        this.listner = listner;
    }
}
