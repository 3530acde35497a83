/*
 * Feeds a home-screen grid: each position maps to one map in the list, and getView inflates
 * item_main_menu only for new rows, then binds that map's "image" resource id to the icon and its
 * "text" to the label.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.velrotia.activity.R;

/**
 * 首页宫格：每项是 {"image": 图标资源, "text": 名称}
 */
public class MainAnimationAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's own list, held by reference; changes to it reach the grid on its next redraw.
     */
    private List<Map<String, Object>> datas;

    public MainAnimationAdapter(Context context, List<Map<String, Object>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Runs only when no recycled row is offered; the parent supplies layout params, but
            // attach is false because the grid adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_menu, parent, false);
        }
        Map<String, Object> item = datas.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_menu_pic)).setImageResource((Integer) item.get("image"));
        ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText((String) item.get("text"));
        return convertView;
    }
}
