/*
 * Binds a caller-owned list of questions to rows inflated from the hot-question layout, keeping a
 * ViewHolder in each row's tag so recycled rows skip the view lookups. Each row shows the title,
 * the hot answer rendered from HTML when there is one and hidden when there isn't, and the answer
 * count with a Chinese suffix. The list is held by reference, so the caller changes it and then
 * calls notifyDataSetChanged.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionListVO;

/**
 * 商品问答的一行：问题、热门回答（有时）和回答数
 */
public class AskAndAnswerAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy; every position indexes straight into it.
     */
    private List<QuestionListVO.Question> data;
    private LayoutInflater layoutInflater;

    public AskAndAnswerAdapter(Context context, List<QuestionListVO.Question> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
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
        ViewHolder holder;
        // Only a newly inflated row looks up its three TextViews. A recycled row gets them back
        // from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_question_hot, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.questionTitleText);
            holder.hotAnswerText = (TextView) convertView.findViewById(R.id.hotAnswerText);
            holder.answerNumText = (TextView) convertView.findViewById(R.id.questionAnswerNumText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionListVO.Question question = data.get(position);
        holder.titleText.setText(question.getTitle());
        // Visibility is set in both branches because a recycled row may still hold the previous
        // question's state; both null and empty content hide the line.
        if (TextUtils.isEmpty(question.getHotAnswerContent())) {
            holder.hotAnswerText.setVisibility(View.GONE);
        } else {
            holder.hotAnswerText.setVisibility(View.VISIBLE);
            holder.hotAnswerText.setText(Html.fromHtml(question.getHotAnswerContent()));
        }
        // For example, an answer count of 3 shows as "3个回答".
        holder.answerNumText.setText(question.getAnswerCount() + "个回答");
        return convertView;
    }

    private static class ViewHolder {
        private TextView titleText;
        private TextView hotAnswerText;
        private TextView answerNumText;
    }
}
