/*
 * Binds messageList to rows. Each row inflates one layout that holds both a left (peer) panel and
 * a right (own) panel, caches its views in a ViewHolder, and lets the Message fill the bubble
 * itself. Before drawing, each message is given the previous row's message so it can decide
 * whether to show a time header.
 */
package net.velrotia.chaim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.chaim.R;
import net.velrotia.chaim.model.Message;

/**
 * 聊天消息列表，每条消息自己画到行里
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Row layout inflated for each new row.
     */
    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder from its tag. The Message must clear the old content,
        // as TextMessage does with clearView.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.systemMessage = (TextView) convertView.findViewById(R.id.chat_time);
            viewHolder.leftPanel = (RelativeLayout) convertView.findViewById(R.id.chat_left_panel);
            viewHolder.sender = (TextView) convertView.findViewById(R.id.chat_sender);
            viewHolder.leftMessage = (RelativeLayout) convertView.findViewById(R.id.chat_left_message);
            viewHolder.rightPanel = (RelativeLayout) convertView.findViewById(R.id.chat_right_panel);
            viewHolder.rightMessage = (RelativeLayout) convertView.findViewById(R.id.chat_right_message);
            viewHolder.sending = (ProgressBar) convertView.findViewById(R.id.chat_sending);
            viewHolder.error = (ImageView) convertView.findViewById(R.id.chat_send_error);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Message data = getItem(position);
        // Row 0 always shows the time; other rows show it when they come more than 300 s after the
        // previous row. This is recomputed on every bind, because rows shift when history is
        // prepended.
        data.setHasTime(position == 0 ? null : getItem(position - 1).getMessage());
        data.showMessage(viewHolder, getContext());
        return convertView;
    }

    /**
     * Holds every sub-view a Message may touch; the same holder serves both sides.
     */
    public static class ViewHolder {
        /** 时间或撤回提示 */
        public TextView systemMessage;
        public RelativeLayout leftPanel;
        public TextView sender;
        public RelativeLayout leftMessage;
        public RelativeLayout rightPanel;
        public RelativeLayout rightMessage;
        public ProgressBar sending;
        public ImageView error;
    }
}
