/*
 * Base wrapper that the chat list draws. Subclasses render content into the bubble returned by
 * getBubbleView, which also picks the side (right for own messages, left with the sender name for
 * the peer) and sets the time header. A subclass's showMessage clears the recycled bubble, checks
 * for revoke, adds content and then shows status, as TextMessage does. setHasTime must run before
 * drawing; ChatAdapter calls it for each row.
 */
package net.velrotia.chaim.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import net.velrotia.chaim.adapter.ChatAdapter;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.chaim.util.TimeUtil;

/**
 * 聊天列表里的一条消息：包着一条 TIMMessage，自己发的显示在右侧，对方发的显示在左侧并带对方的名字
 */
public abstract class Message {

    /**
     * Package-private so that subclass constructors can set it; every method here assumes it is
     * non-null.
     */
    TIMMessage message;

    /**
     * 是否在消息上方显示时间
     */
    private boolean hasTime;

    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 显示消息
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 消息摘要，会话列表里显示
     */
    public abstract String getSummary();

    /**
     * 保存消息里的文件
     */
    public abstract void save(Context context);

    /**
     * 第一条消息，或与上一条相隔 5 分钟以上时显示时间
     *
     * @param lastMessage 上一条消息，没有时为 null
     */
    public void setHasTime(TIMMessage lastMessage) {
        // Timestamps are in seconds, so 300 is five minutes. A message at 1301 after one at 1000
        // shows the time; one at 1300 does not.
        hasTime = lastMessage == null || message.timestamp() - lastMessage.timestamp() > 300;
    }

    /**
     * 显示时间、名字和所在的一侧，返回放消息内容的气泡
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // The text is set even when hidden, so a recycled row never keeps the previous message's
        // time.
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(TimeUtil.getTimeStr(message.timestamp()));
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.sender.setText(getSenderName(viewHolder.sender.getContext()));
            return viewHolder.leftMessage;
        }
    }

    /**
     * 对方的昵称：IM 资料里的昵称，没有时用保存的 "昵称,头像" 里的昵称，再没有时用对方的标识
     */
    private String getSenderName(Context context) {
        String nickName = message.getSenderProfile().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            String imInfo = (String) PreferenceUtils.getParam(context, message.getSender(), "");
            // With no profile nickname, the saved "nickname,avatar" is used. A leading comma gives
            // an empty nickname, which then falls back to the sender id.
            if (imInfo.contains(",")) {
                nickName = imInfo.substring(0, imInfo.indexOf(","));
            }
        }
        return TextUtils.isEmpty(nickName) ? message.getSender() : nickName;
    }

    /**
     * 清空气泡里上一次显示的内容
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // getBubbleView picks the side from isSelf and hides the other panel, so only the visible
        // bubble needs clearing.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 显示发送状态：发送中显示进度，发送失败显示错误图标
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        TIMMessageStatus status = message.status();
        viewHolder.sending.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }

    /**
     * 已撤回的消息只显示一行提示，返回 true
     */
    public boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // Hides both panels and reuses the time line for the notice; when this returns true,
        // callers must return without drawing content.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(message.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息");
            return true;
        }
        return false;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
