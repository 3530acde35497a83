/*
 * Binds questions to the new-question layout through a ViewHolder kept in each row's tag. Each row
 * shows the title, a bounty label that appears only when coins are offered, the asker's name or an
 * anonymous label, the server's date message and the answer count. Every bind sets the visibility
 * and text of each optional field again, so recycled rows never keep stale values.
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
 * 问题列表的一行：标题、悬赏修车币（有悬赏时）、提问人、时间和回答数
 */
public class QuestionNewAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy; every position indexes straight into it.
     */
    private List<QuestionListVO.Question> data;
    private LayoutInflater layoutInflater;

    public QuestionNewAdapter(Context context, List<QuestionListVO.Question> data) {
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
        // The five lookups run only when a row is inflated; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_question_new, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.questionTitleText);
            holder.offerText = (TextView) convertView.findViewById(R.id.offerText);
            holder.userNameText = (TextView) convertView.findViewById(R.id.masterNameText);
            holder.dateText = (TextView) convertView.findViewById(R.id.questionDateText);
            holder.answerNumText = (TextView) convertView.findViewById(R.id.questionAnswerNumText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionListVO.Question question = data.get(position);
        holder.titleText.setText(question.getTitle());
        // Only a positive coin count shows the label; zero or less hides it. For example, 50 shows
        // as "50".
        if (question.getBountyCoin() > 0) {
            holder.offerText.setVisibility(View.VISIBLE);
            holder.offerText.setText(String.valueOf(question.getBountyCoin()));
        } else {
            holder.offerText.setVisibility(View.GONE);
        }
        // The anonymous flag 1 and a null user both give the anonymous label. Because the check
        // comes first, getUser is never dereferenced when it is null.
        if (question.getAnonymous() == 1 || question.getUser() == null) {
            holder.userNameText.setText("匿名用户");
        } else {
            holder.userNameText.setText(question.getUser().getUserName());
        }
        // The date text is shown as the server sends it; it is not formatted here.
        holder.dateText.setText(question.getCreateDateMsg());
        holder.answerNumText.setText(question.getAnswerCount() + "个回答");
        return convertView;
    }

    private static class ViewHolder {
        private TextView titleText;
        private TextView offerText;
        private TextView userNameText;
        private TextView dateText;
        private TextView answerNumText;
    }
}
