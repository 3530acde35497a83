/*
 * Shows the topics a user is good at as rows with a picture, a title, a description and a delete
 * button that appears only in the user's own view. setIsMine switches that mode and redraws every
 * row. The delete button carries the topic id in its tag. OnDeleteOnclickListener, which the
 * caller subclasses, reads that tag back and passes the id to deleteClick. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.MineGoodAtVO;

public class MineGoodAtAdapter extends BaseAdapter {
    private List<MineGoodAtVO.GoodTopic> data;
    private Context context;
    private OnDeleteOnclickListener onDeleteOnclickListener;
    /**
     * Starts false, so the delete buttons stay hidden until setIsMine(true) is called.
     */
    private boolean isMine = false;

    public MineGoodAtAdapter(Context context, List<MineGoodAtVO.GoodTopic> data, OnDeleteOnclickListener onDeleteOnclickListener) {
        this.data = data;
        this.context = context;
        this.onDeleteOnclickListener = onDeleteOnclickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MineGoodAtVO.GoodTopic getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_good_at, parent, false);

            holerView.topicImg = (SimpleDraweeView) convertView.findViewById(R.id.topicImg);
            holerView.topicTitleText = (TextView) convertView.findViewById(R.id.topicTitleText);
            holerView.topicDescribeText = (TextView) convertView.findViewById(R.id.topicDescribeText);
            holerView.deleteTopicBtn = (Button) convertView.findViewById(R.id.deleteTopicBtn);

            convertView.setTag(holerView);
        } else {
            holerView = (ViewHolder) convertView.getTag();
        }

        MineGoodAtVO.GoodTopic goodTopic = data.get(position);

        holerView.topicTitleText.setText(goodTopic.getTopicTitle());
        holerView.topicDescribeText.setText(goodTopic.getTopicDescription());

        if (goodTopic.getTopicPic() != null) {
            holerView.topicImg.setImageURI(Uri.parse(goodTopic.getTopicPic()));
        } else {
            holerView.topicImg.setImageURI((Uri) null);
        }

        // The id is stored in the button's tag on every bind, because a recycled row's button
        // still carries the previous topic's id.
        if (isMine) {
            holerView.deleteTopicBtn.setVisibility(View.VISIBLE);
            holerView.deleteTopicBtn.setTag(goodTopic.getId());
            holerView.deleteTopicBtn.setOnClickListener(onDeleteOnclickListener);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            holerView.deleteTopicBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
        // notifyDataSetChanged makes the AdapterView call getView again, so the visibility change
        // also reaches rows already on screen.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private SimpleDraweeView topicImg;
        private TextView topicTitleText;
        private TextView topicDescribeText;
        private Button deleteTopicBtn;
    }

    public static abstract class OnDeleteOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag must be an Integer, as set from the topic id in getView. A null tag reaches
            // deleteClick as null.
            deleteClick((Integer) view.getTag());
        }

        public abstract void deleteClick(Integer id);
    }
}
