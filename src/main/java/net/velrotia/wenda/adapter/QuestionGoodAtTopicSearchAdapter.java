/*
 * Binds searched topics to the create-topic row layout. Topics the user already answers often show
 * the "added" text in place of the button. Addable rows store their position in the button's tag
 * for the shared QuestionTopicAddOnclick, which passes it to addTopicClick. A null id marks a
 * topic the user typed, and it gets the new-topic label.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.TopicGoodAtListVO;

/**
 * 搜到的话题：已是常答话题的显示“已添加”，其余有“添加”按钮；id 为 null 的一行是输入的新话题
 */
public class QuestionGoodAtTopicSearchAdapter extends BaseAdapter {
    private List<TopicGoodAtListVO.Topic> data;
    private LayoutInflater layoutInflater;
    private QuestionTopicAddOnclick questionTopicAddOnclick;

    public QuestionGoodAtTopicSearchAdapter(Context context, List<TopicGoodAtListVO.Topic> data, QuestionTopicAddOnclick questionTopicAddOnclick) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.questionTopicAddOnclick = questionTopicAddOnclick;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TopicGoodAtListVO.Topic getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_question_create_topic, parent, false);
        }
        TopicGoodAtListVO.Topic topic = data.get(position);
        ((TextView) convertView.findViewById(R.id.topicTitleText)).setText(topic.getTopicTitle());
        ((TextView) convertView.findViewById(R.id.topicDescribeText)).setText(topic.getId() == null ? "新话题" : "");
        Button addTopicBtn = (Button) convertView.findViewById(R.id.addTopicBtn);
        TextView hasAddText = (TextView) convertView.findViewById(R.id.hasAddText);
        // Only isGoodAt == 1 counts as already added; any other value shows the button. Both
        // widgets' visibility is set in each branch because rows are recycled.
        if (topic.getIsGoodAt() == 1) {
            addTopicBtn.setVisibility(View.GONE);
            hasAddText.setVisibility(View.VISIBLE);
        } else {
            addTopicBtn.setVisibility(View.VISIBLE);
            hasAddText.setVisibility(View.GONE);
            // The position tag and the listener are set only on rows that can be added.
            addTopicBtn.setTag(position);
            addTopicBtn.setOnClickListener(questionTopicAddOnclick);
        }
        return convertView;
    }

    /**
     * “添加”按钮的点击，position 取自按钮的 tag
     */
    public static abstract class QuestionTopicAddOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The Integer in the tag comes from getView, which sets it only on rows that show the
            // button.
            addTopicClick(v, (Integer) v.getTag());
        }

        public abstract void addTopicClick(View view, int position);
    }
}
