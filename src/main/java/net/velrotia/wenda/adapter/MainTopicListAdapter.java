/*
 * Fills topic rows with a picture, a title and a description taken from a list of topics, for an
 * AdapterView that asks getView for each visible position. The list is held by reference, so
 * getCount and getView pick up later changes to it once the adapter is notified. Each row's child
 * views are looked up once, when the row is inflated, and kept in a ViewHolder in the view's tag,
 * so recycled rows skip findViewById.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.TopicListVO;

public class MainTopicListAdapter extends BaseAdapter {
    private List<TopicListVO.Topic> data;
    private Context context;

    public MainTopicListAdapter(Context context, List<TopicListVO.Topic> data) {
        this.data = data;
        this.context = context;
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
        ViewHolder holerView;
        if (null == convertView) {
            holerView = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout root's layout_
            // attributes without adding the row to the list. The AdapterView attaches the row
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_topic, parent, false);

            holerView.topicImg = (SimpleDraweeView) convertView.findViewById(R.id.topicImg);
            holerView.topicTitleText = (TextView) convertView.findViewById(R.id.topicTitleText);
            holerView.topicDescribeText = (TextView) convertView.findViewById(R.id.topicDescribeText);

            convertView.setTag(holerView);
        } else {
            holerView = (ViewHolder) convertView.getTag();
        }

        // The position must lie between 0 and getCount() minus one, or List.get throws.
        TopicListVO.Topic topic = data.get(position);

        holerView.topicTitleText.setText(topic.getTopicTitle());
        holerView.topicDescribeText.setText(topic.getTopicDescription());

        // A null picture clears the image instead of loading one, because Uri.parse cannot take null.
        if (topic.getTopicPic() != null) {
            holerView.topicImg.setImageURI(Uri.parse(topic.getTopicPic()));
        } else {
            holerView.topicImg.setImageURI((Uri) null);
        }

        return convertView;
    }

    private static class ViewHolder {
        private SimpleDraweeView topicImg;
        private TextView topicTitleText;
        private TextView topicDescribeText;
    }
}
