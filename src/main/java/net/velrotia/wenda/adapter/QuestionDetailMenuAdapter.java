/*
 * Shows side-menu entries, each an icon resource and a title, from a list held by reference that
 * callers can read back through getData.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionMenuVO;

/**
 * 问题详情侧滑菜单：图标和文字
 */
public class QuestionDetailMenuAdapter extends BaseAdapter {
    private List<QuestionMenuVO> data;
    private LayoutInflater layoutInflater;

    public QuestionDetailMenuAdapter(Context context, List<QuestionMenuVO> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, so changes made through it appear after notifyDataSetChanged.
     */
    public List<QuestionMenuVO> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionMenuVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_question_detail_menu, parent, false);
        }
        QuestionMenuVO menu = data.get(position);
        ((ImageView) convertView.findViewById(R.id.menuImg)).setImageResource(menu.getImg());
        ((TextView) convertView.findViewById(R.id.menuTitleText)).setText(menu.getTitle());
        return convertView;
    }
}
