/*
 * Text message that either wraps an existing TIMMessage or builds a new one with a single text
 * element for sending. Drawing follows the base order (clear, revoke check, content, status), and
 * the displayed text is the summary.
 */
package net.velrotia.chaim.model;

import android.content.Context;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import net.velrotia.chaim.R;
import net.velrotia.chaim.adapter.ChatAdapter;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an unsent message; MyChatActivity sends the TIMMessage from getMessage().
     */
    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        // A new TextView is created on each bind, and clearView has removed the previous one, so
        // views don't pile up. Own bubbles get white text, and the peer's get col4.
        TextView tv = new TextView(context);
        tv.setTextSize(16);
        tv.setTextColor(context.getResources().getColor(message.isSelf() ? R.color.white : R.color.col4));
        tv.setText(getSummary());
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    /**
     * 各文本元素的文字连在一起
     */
    @Override
    public String getSummary() {
        StringBuilder result = new StringBuilder();
        // Non-text elements are skipped, so a message without text elements gives an empty
        // summary.
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                result.append(((TIMTextElem) elem).getText());
            }
        }
        return result.toString();
    }

    @Override
    public void save(Context context) {

    }
}
