/*
 * Lists selectable common entries, each row showing a name, an organisation name and a checkbox
 * that mirrors the entry's isChecked flag. Rows are reused through a ViewHolder kept in the row
 * tag. The adapter only reads the flag and sets no listener on the checkbox, so the state shown
 * after a refresh comes from the data, not from taps.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.bean.BaoxiuCommonSettingListVO;

public class BaoxiuCommonSettingAdapter extends BaseAdapter {
    private List<BaoxiuCommonSettingListVO.DataBean> dataList;
    private Context context;
    private LayoutInflater inflater;

    public BaoxiuCommonSettingAdapter(Context context, List<BaoxiuCommonSettingListVO.DataBean> dataList) {
        this.dataList = dataList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public BaoxiuCommonSettingListVO.DataBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_baoxiu_common_setting, null);
            holder = new ViewHolder();
            holder.commonNameText = (TextView) convertView.findViewById(R.id.commonNameText);
            holder.departText = (TextView) convertView.findViewById(R.id.departText);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.selectCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaoxiuCommonSettingListVO.DataBean entity = dataList.get(position);
        // Set on every bind, so a recycled row never keeps the previous entry's check state.
        holder.selectCheckBox.setChecked(entity.isIsChecked());
        holder.commonNameText.setText(entity.getName());
        // The department text is cleared when empty, so a recycled row does not show another
        // entry's organisation.
        if (!TextUtils.isEmpty(entity.getOrgName())) {
            holder.departText.setText(entity.getOrgName());
        } else {
            holder.departText.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView commonNameText;
        TextView departText;
        CheckBox selectCheckBox;
    }
}
