/*
 * Renders a vertical timeline of delivery events from a raw list whose elements are cast to
 * DeliveryInfoBean. When there is more than one entry, position 0 gets a red dot, green text and
 * its first progress line hidden; other entries get grey dots, grey text and connecting lines, and
 * the last entry drops its bottom line. After binding, a delayed task stretches the middle
 * progress line to the measured height of the message and date texts.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.LogistivsVO;
import net.velrotia.util.ConstUtil;

public class LogiticsAdapter extends BaseAdapter {
    private Context context;

    /**
     * Raw list: getView casts each element to DeliveryInfoBean, so any other element type fails
     * with a ClassCastException.
     */
    private List list;

    LayoutInflater inflater;

    public LogiticsAdapter(Context ctx, List list) {
        this.context = ctx;
        this.list = list;
        inflater = LayoutInflater.from(ctx);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_logistics_details, null);
            holder.msg = (TextView) convertView.findViewById(R.id.item_logistics_msg);
            holder.date = (TextView) convertView.findViewById(R.id.item_logistics_time);
            holder.circleGrey = (ImageView) convertView.findViewById(R.id.iv_circle_grey);
            holder.circleRed = (ImageView) convertView.findViewById(R.id.iv_circle_red);
            holder.bottomLine = convertView.findViewById(R.id.v_bottom_line);

            holder.progressLine1 = convertView.findViewById(R.id.progress_line1);
            holder.progressLine2 = convertView.findViewById(R.id.progress_line2);
            holder.progressLine3 = convertView.findViewById(R.id.progress_line3);

            holder.msgLL= (LinearLayout) convertView.findViewById(R.id.item_logistics_LL);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Dot choice: a list of several entries marks position 0 red; a one-entry list shows a
        // single grey dot with no bottom line; every other position is grey with a bottom line.
        if (list.size()>1&&position==0){
            holder.circleRed.setVisibility(View.VISIBLE);
            holder.circleGrey.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else if (list.size()==1&&position==0){
            holder.circleRed.setVisibility(View.GONE);
            holder.circleGrey.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }else {
            holder.circleRed.setVisibility(View.GONE);
            holder.circleGrey.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Colours are ARGB ints: opaque green for the highlighted first entry and opaque grey
        // otherwise. A one-entry list takes the grey branch because of the size check.
        if (position ==0&&list.size()>1){
            holder.msg.setTextColor(0xFF009900);
            holder.date.setTextColor(0xFF009900);

            holder.progressLine1.setVisibility(View.INVISIBLE);
            holder.progressLine3.setVisibility(View.GONE);
        }else {
            holder.msg.setTextColor(0xFF999999);
            holder.date.setTextColor(0xFF999999);

            holder.progressLine1.setVisibility(View.VISIBLE);
            holder.progressLine3.setVisibility(View.VISIBLE);
        }
        // Runs after the branches above, so the final row hides its bottom line whatever they set;
        // with 4 entries that is position 3.
        if(position == list.size()-1){
            holder.bottomLine.setVisibility(View.GONE);
        }
        LogistivsVO.DataBean.DeliveryInfoBean deliveryInfoBean = (LogistivsVO.DataBean.DeliveryInfoBean) getItem(position);
        holder.msg.setText(deliveryInfoBean.getContent());
        // A create date of 0 shows a fixed text instead of a formatted epoch time.
        if (deliveryInfoBean.getCreateDate()==0){
            holder.date.setText("到目前为止");
        }else
        holder.date.setText(ConstUtil.SIMPLE_DATE_FORMAT.format(new Date(deliveryInfoBean.getCreateDate())));


        // Final copies let the anonymous Runnable capture the views of this row.
        final TextView msg = holder.msg;

        final TextView date = holder.date;
        final View line2 = holder.progressLine2;
        final LinearLayout msgLL = holder.msgLL;


        // Stretch the progress line to the text height once layout has run
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams layoutParams = line2.getLayoutParams();
                int height1 = msg.getHeight();
                int height2 = date.getHeight();

                layoutParams.height = height1+height2-10;

                line2.setLayoutParams(layoutParams);
            }
        }, 200);


        return convertView;
    }

    class ViewHolder {
        TextView msg;

        TextView date;

        ImageView circleGrey;

        ImageView circleRed;

        View bottomLine;

        View progressLine1;

        View progressLine2;

        View progressLine3;

        LinearLayout msgLL;
    }
}
