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
import net.velrotia.wenda.vo.TopicListVO;

/**
 * 提问时的热门话题：标题、简介和“添加”按钮
 */
public class QuestionCreateHotTopicAdapter extends BaseAdapter {
    private List<TopicListVO.Topic> data;
    private LayoutInflater layoutInflater;
    private QuestionTopicAddOnclick questionTopicAddOnclick;

    public QuestionCreateHotTopicAdapter(Context context, List<TopicListVO.Topic> data, QuestionTopicAddOnclick questionTopicAddOnclick) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.questionTopicAddOnclick = questionTopicAddOnclick;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TopicListVO.Topic getItem(int position) {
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
        TopicListVO.Topic topic = data.get(position);
        ((TextView) convertView.findViewById(R.id.topicTitleText)).setText(topic.getTopicTitle());
        ((TextView) convertView.findViewById(R.id.topicDescribeText)).setText(topic.getTopicDescription());
        Button addTopicBtn = (Button) convertView.findViewById(R.id.addTopicBtn);
        addTopicBtn.setTag(position);
        addTopicBtn.setOnClickListener(questionTopicAddOnclick);
        return convertView;
    }

    /**
     * “添加”按钮的点击，position 取自按钮的 tag
     */
    public static abstract class QuestionTopicAddOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            addTopicClick(v, (Integer) v.getTag());
        }

        public abstract void addTopicClick(View view, int position);
    }
}
