package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.AppTestCase;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.model.NomalConversation;
import net.velrotia.chaim.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The chat screen on the IM stand-in, and the conversation model of the messages tab. */
public class ChatTest extends AppTestCase {

    /** A tab opened by an earlier test may have started the push listener, whose ringtone must play. */
    @Before
    public void imLogin() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        TIMManager.getInstance().login("zhangsan", "", new com.tencent.imsdk.TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private static TIMMessage text(String s) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        msg.addElement(elem);
        return msg;
    }

    /** Opens the chat the way the other screens do: navToChat from an activity. */
    private MyChatActivity openChat(String peer) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyChatActivity.navToChat(host, peer);
        Intent intent = nextStarted(host);
        return start(MyChatActivity.class, intent);
    }

    private List<TIMMessage> stored(String peer) {
        final List<TIMMessage> out = new ArrayList<TIMMessage>();
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        new TIMConversationExt(conversation).getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                out.addAll(msgs);
            }
        });
        idle();
        return out;
    }

    @Test
    public void chatShowsStoredMessagesAndSendsText() {
        TIMFriendshipManager.getInstance().setProfile("lisi", "李四", "");
        TIMMessage incoming = text("在吗");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "lisi", incoming);

        MyChatActivity chat = openChat("lisi");
        assertTrue(allText(chat), allText(chat).contains("在吗"));
        assertTrue(allText(chat).contains("李四"));
        assertTrue(allText(chat).contains(TimeUtil.getTimeStr(incoming.timestamp())));

        EditText input = (EditText) chat.findViewById(R.id.chat_input);
        input.setText("你好，明天到货");
        chat.findViewById(R.id.chat_send).performClick();
        idle();

        assertTrue(allText(chat), allText(chat).contains("你好，明天到货"));
        assertEquals("", input.getText().toString());
        TIMMessage sent = stored("lisi").get(0);
        assertTrue(sent.isSelf());
        assertEquals("你好，明天到货", ((TIMTextElem) sent.getElement(0)).getText());
        assertEquals("zhangsan", sent.getSender());
    }

    @Test
    public void emptyTextIsNotSent() {
        MyChatActivity chat = openChat("wangwu");
        ((EditText) chat.findViewById(R.id.chat_input)).setText("   ");
        chat.findViewById(R.id.chat_send).performClick();
        idle();

        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("wangwu").size());
    }

    @Test
    public void unsentTextIsKeptAsDraft() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyChatActivity.navToChat(host, "qianqi");
        ActivityController<MyChatActivity> chat = Robolectric.buildActivity(MyChatActivity.class, nextStarted(host)).setup();
        ((EditText) chat.get().findViewById(R.id.chat_input)).setText("稍后再说");
        chat.pause().stop().destroy();

        MyChatActivity again = openChat("qianqi");
        assertEquals("稍后再说", ((EditText) again.findViewById(R.id.chat_input)).getText().toString());
        assertEquals(0, stored("qianqi").size());
    }

    @Test
    public void productCardIsShown() {
        TIMMessage card = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{\"productid\":\"12\",\"name\":\"机油滤清器\",\"prIMG\":\"\"}".getBytes());
        elem.setExt("{\"custMsgTag\":\"product\"}".getBytes());
        elem.setDesc("商品");
        card.addElement(elem);
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "sunba", card);

        MyChatActivity chat = openChat("sunba");
        assertTrue(allText(chat), allText(chat).contains("机油滤清器"));
    }

    @Test
    public void conversationHasUnreadCountAndLastMessage() {
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "zhouji", text("第一条"));
        TIMMessage last = text("第二条");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "zhouji", last);

        NomalConversation conversation = new NomalConversation(last.getConversation());
        conversation.setLastMessage(MessageFactory.getMessage(stored("zhouji").get(0)));
        assertEquals("zhouji", conversation.getName());
        assertEquals(2, conversation.getUnreadNum());
        assertEquals("第二条", conversation.getLastMessageSummary());
        assertEquals(last.timestamp(), conversation.getLastMessageTime());

        openChat("zhouji");
        assertEquals(0, conversation.getUnreadNum());
    }
}
