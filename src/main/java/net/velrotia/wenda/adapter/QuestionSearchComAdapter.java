/*
 * Shows search suggestions as title-only rows. editData swaps in a new list, and a null list
 * counts as empty.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionListVO;

/**
 * 搜索输入时的联想问题标题；editData 换成新的一组
 */
public class QuestionSearchComAdapter extends BaseAdapter {
    private List<QuestionListVO.Question> data;
    private LayoutInflater layoutInflater;

    public QuestionSearchComAdapter(Context context, List<QuestionListVO.Question> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * This replaces the list without calling notifyDataSetChanged, so the ListView redraws only
     * once that is called.
     */
    public void editData(List<QuestionListVO.Question> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never asked for a position in
        // it.
        return data == null ? 0 : data.size();
    }

    @Override
    public QuestionListVO.Question getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_question_search_com, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.questionTitleText)).setText(data.get(position).getTitle());
        return convertView;
    }
}
