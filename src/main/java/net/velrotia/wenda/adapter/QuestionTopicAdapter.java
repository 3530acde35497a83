/*
 * Shows related topics in a RecyclerView. Each bind sets the topic title and attaches a click
 * listener that starts TopicDetailActivity for that topic, using the adapter's context.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.TopicDetailActivity;
import net.velrotia.wenda.vo.TopicListVO;

/**
 * 话题详情里横向排列的相关话题，点击打开该话题
 */
public class QuestionTopicAdapter extends RecyclerView.Adapter<QuestionTopicAdapter.Holder> {
    private Context context;
    private List<TopicListVO.Topic> data;

    public QuestionTopicAdapter(Context context, List<TopicListVO.Topic> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // It inflates the same related-item layout as QuestionVehicleAdapter, whose name view is
        // relatedNameText.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_question_related, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TopicListVO.Topic topic = data.get(position);
        holder.nameText.setText(topic.getTopicTitle());
        // A new listener on each bind captures this position's topic, so a recycled holder opens
        // the topic it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TopicDetailActivity.class);
                // The extra key is "topticId" and the id is sent as a String. TopicDetailActivity
                // must read exactly this key and type.
                intent.putExtra("topticId", String.valueOf(topic.getId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        private TextView nameText;

        Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.relatedNameText);
        }
    }
}
