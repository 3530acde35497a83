/*
 * Feeds a list of admin entries into a list view, one row per entry, showing a photo, a name and a
 * job title. getView reuses recycled rows through a ViewHolder stored in the row's tag, so
 * findViewById runs once per inflated row.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.AddressBookActivityVO;

/*
*管理员数据适配器
* */
public class AdminAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount and getView read it directly.
     */
    List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas;
    Context context;

    public AdminAdapter(List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas, Context context) {
        this.adminDatas = adminDatas;
        this.context = context;
    }


    @Override
    public int getCount() {
        return adminDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return adminDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so rows have no stable ids.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_addressbook_admin, null);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_addressbook_admin_IV);
            holder.name = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV);
            holder.jobName = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressBookActivityVO.DataBean.AdminListBean data = adminDatas.get(position);
        // Rows are recycled, so a missing or empty image URL explicitly clears the image.
        // Otherwise the previous entry's photo would stay visible.
        if (data.getImg() != null && !TextUtils.isEmpty(data.getImg())) {
            holder.image.setImageURI(Uri.parse(data.getImg()));
        } else {
            holder.image.setImageURI((Uri) null);
        }
        holder.name.setText(data.getName());
        holder.jobName.setText(data.getJobName());
        return convertView;
    }


    public class ViewHolder {
        SimpleDraweeView image;
        TextView name, jobName;
    }
}
