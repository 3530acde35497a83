package net.velrotia.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.chaim.model.Conversation;
import net.velrotia.chaim.model.CustomExtVO;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.NomalConversation;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.chaim.util.TimeUtil;
import net.velrotia.util.BusinessTypeUtil;

/**
 * Conversation list rows. Names mapped to a business type show that type's avatar and title; all
 * others show the peer's nickname and avatar.
 */
public class ConversationListAdapter extends BaseAdapter {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<Conversation> conversationList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is kept by reference, and textViewResourceId is not read.
     */
    public ConversationListAdapter(Context context, int textViewResourceId,
                                   List<Conversation> objects) {
        conversationList = objects;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the reference; the given list is not copied.
     */
    public void refreshData(List<Conversation> emConversations) {
        conversationList = emConversations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public Object getItem(int position) {
        return conversationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_history, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadLabel = (TextView) convertView
                    .findViewById(R.id.unread_msg_number);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.list_item_layout = (RelativeLayout) convertView
                    .findViewById(R.id.list_item_layout);

            convertView.setTag(holder);
        }
        // The background is reset on every bind because views are recycled.
        holder.list_item_layout
                .setBackgroundResource(R.drawable.mm_listitem);

        final Conversation conversation = conversationList.get(position);
        final String username = conversation.getName();
        final BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(username);
        if (businessType != null) {
            holder.avatar.setImageResource(BusinessTypeUtil.businessAvatar.get(businessType));
            holder.name.setText(businessType.getTitle());
            holder.message.setText(conversation.getLastMessageSummary());

            // For a custom last message, its description, with double quotes removed, replaces the
            // summary.
            if (conversation instanceof NomalConversation) {
                Message message = ((NomalConversation) conversation).getLastMessage();
                if (message instanceof CustomMessage) {
                    holder.message.setText(((CustomMessage) message).getDesc().replaceAll("\"", ""));
                }
            }
        } else {
            // The conversation's own avatar and nickname are used only when both are non-empty;
            // otherwise stored preferences are tried.
            if (!TextUtils.isEmpty(conversation.getAvatarHead()) && !TextUtils.isEmpty(conversation.getNickName())) {
                if (conversation.getAvatarHead() != null && !TextUtils.isEmpty(conversation.getAvatarHead())) {
                    holder.avatar.setImageURI(Uri.parse(conversation.getAvatarHead()));
                }
                holder.name.setText(conversation.getNickName());
            } else {
                // stored as "nickname,avatarUrl"
                String imInfo = (String) PreferenceUtils.getParam(context, username, "");
                if (!TextUtils.isEmpty(imInfo)) {
                    // The stored value must contain a comma, and the nickname is the text before
                    // the first one. Example: "abc,xyz" gives nickname "abc" and avatar "xyz". For
                    // ",xyz" the nickname is empty, so the conversation name is shown.
                    String nickname = imInfo.substring(0, imInfo.indexOf(","));
                    String avatar = imInfo.replace(nickname + ",", "");
                    if (avatar != null && !TextUtils.isEmpty(avatar)) {
                        holder.avatar.setImageURI(Uri.parse(avatar));
                    }
                    if (!TextUtils.isEmpty(nickname)) {
                        holder.name.setText(nickname);
                    } else {
                        holder.name.setText(conversation.getName());
                    }
                } else {
                    holder.name.setText(conversation.getName());
                }
            }
            // The summary wins. Only when it is empty does a custom message tagged "product" show
            // the literal label.
            if (!TextUtils.isEmpty(conversation.getLastMessageSummary())) {
                holder.message.setText(conversation.getLastMessageSummary());
            } else {
                if (conversation instanceof NomalConversation) {
                    Message message = ((NomalConversation) conversation).getLastMessage();
                    if (message instanceof CustomMessage) {
                        if (!TextUtils.isEmpty(((CustomMessage) message).getExt())) {
                            CustomExtVO customExtVO = new Gson().fromJson(((CustomMessage) message).getExt(), CustomExtVO.class);
                            if (TextUtils.equals(customExtVO.getCustMsgTag(), "product")) {
                                holder.message.setText("[商品]");
                            }
                        }
                    }
                }
            }
        }

        // The count is shown only when positive. INVISIBLE keeps its space, so the row layout does
        // not shift.
        if (conversation.getUnreadNum() > 0) {
            holder.unreadLabel.setText(String.valueOf(conversation.getUnreadNum()));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        holder.time.setText(TimeUtil.getTimeStr(conversation.getLastMessageTime()));

        return convertView;
    }

    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static class ViewHolder {
        /**
         * who you chat with
         */
        public TextView name;
        /**
         * unread message count
         */
        public TextView unreadLabel;
        /**
         * content of last message
         */
        public TextView message;
        /**
         * time of last message
         */
        public TextView time;
        /**
         * avatar
         */
        public SimpleDraweeView avatar;
        /**
         * status of last message
         */
        public View msgState;
        /**
         * layout
         */
        public RelativeLayout list_item_layout;

        public BusinessType businessType;

    }

}
