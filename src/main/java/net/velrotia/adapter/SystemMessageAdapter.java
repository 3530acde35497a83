/*
 * Lists system messages from the IM SDK as rows showing the message time and, for custom messages,
 * their description text. Each row's content view carries a map holding the underlying TIMMessage
 * together with the click listener supplied to the constructor, so the caller decides what a click
 * does by reading that tag. Rows are recycled, and their holder is created lazily from the view's
 * tag.
 */
package net.velrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMMessage;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.activity.R;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.TimeUtil;

public class SystemMessageAdapter extends BaseAdapter {

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<Message> listMessage;
    private Context context;
    private LayoutInflater inflater;
    private ItemContentClickListener listener;

    public SystemMessageAdapter(Context context, List<Message> listMessage, ItemContentClickListener listener) {
        this.listMessage = listMessage;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return listMessage.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Message getItem(int position) {
        return listMessage.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sys_msg, parent, false);
        }
        // The holder is looked up from the tag rather than tied to convertView being null, so any
        // view arriving without a holder also gets one.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_sys_msg_content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_sys_msg_time);
            viewHolder.unRead = (ImageView) convertView.findViewById(R.id.unread_tip);
            viewHolder.messageLineText = convertView.findViewById(R.id.messageLineText);
            viewHolder.messageShowText = (TextView) convertView.findViewById(R.id.messageShowText);
            viewHolder.item_sys_msg_ll = (LinearLayout) convertView.findViewById(R.id.item_sys_msg_ll);
            convertView.setTag(viewHolder);
        }
        Message itemNew=getItem(position);
        TIMMessage tIMMessage=itemNew.getMessage();
        tIMMessage.getSender();

        // The SDK message is passed through MessageFactory, and the type of the result decides
        // whether content text is shown.
        Message message = MessageFactory.getMessage(tIMMessage);

        viewHolder.time.setText(TimeUtil.getTimeStr(tIMMessage.timestamp()));

        // Content is cleared first so a non-custom message never shows text from the row this view
        // last held.
        viewHolder.content.setText("");
        if (message instanceof CustomMessage) {
            try {
                // Double quotes are removed from the description, e.g. "Order paid" becomes Order
                // paid.
                viewHolder.content.setText(((CustomMessage) message).getDesc().replaceAll("\"", ""));

                // 自定义消息数据须为JSON对象，否则抛出异常
                new JsonParser()
                        .parse(((CustomMessage) message).getData())
                        .getAsJsonObject();

            } catch (Exception e) {
                // Any failure is only printed; the row is still returned with whatever content
                // text was already set.
                e.printStackTrace();
            }
        }
        viewHolder.time.setText(TimeUtil.getTimeStr(tIMMessage.timestamp()));

        // A new map per bind tags the content view with its TIMMessage under the key message, so
        // the shared listener can tell which message was clicked.
        Map<String, Object> contentTag = new HashMap<>();
        contentTag.put("message", tIMMessage);
        viewHolder.content.setTag(contentTag);
        viewHolder.content.setOnClickListener(listener);

        return convertView;
    }

    public static class ViewHolder {
        public TextView content;
        public TextView time;
        public ImageView unRead;
        public View messageLineText;
        public TextView messageShowText;
        public LinearLayout item_sys_msg_ll;
    }

    /**
     * Marker type for the click callback; onClick receives the content TextView, whose tag is the
     * message map.
     */
    public interface ItemContentClickListener extends View.OnClickListener {

    }

}
