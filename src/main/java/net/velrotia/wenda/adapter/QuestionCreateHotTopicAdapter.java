/*
 * Shows hot topics with the same row layout, description rule and add-button callback as
 * QuestionCreateTopicSearchAdapter, and adds no behaviour of its own.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.wenda.vo.TopicListVO;

/**
 * 提问时的热门话题：标题、简介和“添加”按钮，与搜到的话题同样显示（热门话题都有 id）
 */
public class QuestionCreateHotTopicAdapter extends QuestionCreateTopicSearchAdapter {

    public QuestionCreateHotTopicAdapter(Context context, List<TopicListVO.Topic> data, QuestionTopicAddOnclick questionTopicAddOnclick) {
        super(context, data, questionTopicAddOnclick);
    }
}
