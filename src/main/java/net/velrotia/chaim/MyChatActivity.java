/*
 * Shows a one-to-one chat with the peer passed as the "identify" extra. onCreate opens the C2C
 * conversation, loads the newest page of messages, restores any draft and marks the conversation
 * read. Older pages are fetched when the list reaches the top and are inserted at the head of
 * messageList, while messages pushed by MessageEvent are appended at the tail. The adapter reads
 * messageList directly, so each change is followed by notifyDataSetChanged. Text is sent through
 * the conversation; the image, photo, file, video and voice buttons launch a system picker or
 * recorder through handOff and send nothing themselves.
 */
package net.velrotia.chaim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velrotia.chaim.adapter.ChatAdapter;
import net.velrotia.chaim.event.MessageEvent;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.model.TextMessage;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.chaim.viewfeatures.ChatView;

/**
 * 单聊页面：显示与对方的消息，发送文字；图片、拍照、文件、视频、语音交给系统的选择或拍摄页面
 */
public class MyChatActivity extends AppCompatActivity implements ChatView, Observer {

    /**
     * Page size for each history fetch in getMessage, so each scroll to the top loads 20 messages.
     */
    private static final int LAST_MESSAGE_NUM = 20;
    /**
     * Request code used for every handOff launch.
     */
    private static final int REQUEST_PICK = 100;

    /**
     * Peer id from the launching intent. It opens the conversation, looks up the saved nickname
     * and filters incoming messages in update.
     */
    private String identify;
    private TIMConversation conversation;
    private TIMConversationExt conversationExt;
    /**
     * Backing list shared with the adapter. History is inserted at index 0 and new messages are
     * appended, so index 0 holds the oldest loaded message, and its TIMMessage serves as the
     * cursor for the next page.
     */
    private List<Message> messageList = new ArrayList<Message>();
    private ChatAdapter adapter;
    private ListView listView;
    private EditText input;

    /**
     * 打开与 identify 的单聊
     */
    public static void navToChat(Context context, String identify) {
        // The extra key "identify" must match the key that onCreate reads.
        Intent intent = new Intent(context, MyChatActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        identify = getIntent().getStringExtra("identify");
        // C2C conversation with the peer; conversationExt wraps it for history, drafts and read
        // state.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
        conversationExt = new TIMConversationExt(conversation);

        ((TextView) findViewById(R.id.titleText)).setText(getPeerName());
        input = (EditText) findViewById(R.id.chat_input);
        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到顶部时加载更早的消息
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && messageList.size() > 0) {
                    getMessage(messageList.get(0).getMessage());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // One shared listener handles all seven buttons by view id.
        findViewById(R.id.backBtn).setOnClickListener(clickListener);
        findViewById(R.id.chat_send).setOnClickListener(clickListener);
        findViewById(R.id.chat_image).setOnClickListener(clickListener);
        findViewById(R.id.chat_photo).setOnClickListener(clickListener);
        findViewById(R.id.chat_file).setOnClickListener(clickListener);
        findViewById(R.id.chat_video).setOnClickListener(clickListener);
        findViewById(R.id.chat_voice).setOnClickListener(clickListener);

        // Registered before the first fetch, so messages that arrive during loading are appended.
        // It is paired with deleteObserver in onDestroy; without that call, the singleton would
        // keep calling a destroyed activity.
        MessageEvent.getInstance().addObserver(this);
        // A null cursor asks for the newest page.
        getMessage(null);
        TIMMessageDraft draft = conversationExt.getDraft();
        if (draft != null) {
            showDraft(draft);
        }
        // Marks messages read when the chat opens; update then marks each later message as it
        // arrives.
        conversationExt.setReadMessage(null, null);
    }

    /**
     * 对方的昵称（打开聊天前保存的 "昵称,头像"），没有时用对方的标识
     */
    private String getPeerName() {
        // The saved value is "nickname,avatar". indexOf > 0 needs at least one character before
        // the comma, so "Tom,a.png" gives "Tom", while "" or ",a.png" fall back to identify.
        String imInfo = (String) PreferenceUtils.getParam(this, identify, "");
        if (imInfo.indexOf(",") > 0) {
            return imInfo.substring(0, imInfo.indexOf(","));
        }
        return identify;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.backBtn) {
                finish();
            } else if (id == R.id.chat_send) {
                sendText();
            } else if (id == R.id.chat_image) {
                sendImage();
            } else if (id == R.id.chat_photo) {
                sendPhoto();
            } else if (id == R.id.chat_file) {
                sendFile();
            } else if (id == R.id.chat_video) {
                videoAction();
            } else if (id == R.id.chat_voice) {
                startSendVoice();
            }
        }
    };

    /**
     * 从 last 之前（为 null 时从最新）取一页消息
     */
    private void getMessage(TIMMessage last) {
        // Asks for LAST_MESSAGE_NUM messages before last. The callback hands them to
        // showMessage(List), which prepends them; an error only shows the SDK's description.
        conversationExt.getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                showMessage(timMessages);
            }
        });
    }

    /**
     * 本会话的新消息（收到的和自己发出的）加到列表末尾并标为已读
     */
    @Override
    public void update(Observable observable, Object data) {
        // MessageEvent delivers one TIMMessage per call, so each call handles a single message.
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            TIMConversation from = message.getConversation();
            // Only C2C messages whose peer is this chat's identify are shown; group messages and
            // other peers are ignored.
            if (from.getType() == TIMConversationType.C2C && identify.equals(from.getPeer())) {
                showMessage(message);
                // Marks read up to this message, so messages seen here are not counted as unread.
                conversationExt.setReadMessage(message, null);
            }
        }
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        handOff(intent);
    }

    @Override
    public void sendPhoto() {
        handOff(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    @Override
    public void sendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        handOff(intent);
    }

    @Override
    public void videoAction() {
        handOff(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
    }

    /**
     * 打开系统的选择或拍摄页面；没有能处理的应用时提示
     */
    private void handOff(Intent intent) {
        // resolveActivity returns null when no installed app handles the intent. Checking first
        // avoids the ActivityNotFoundException that startActivityForResult would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_PICK);
        } else {
            showToast("没有可用的应用");
        }
    }

    /**
     * 空白文字不发送
     */
    @Override
    public void sendText() {
        String text = input.getText().toString();
        // The trim is used only for the check, and the untrimmed text is what gets sent. For
        // example, "  " is rejected, while " hi " is sent as " hi ".
        if (TextUtils.isEmpty(text.trim())) {
            showToast("不能发送空白消息");
            return;
        }
        // The message is not added to messageList here; the list grows only through update and
        // history loads.
        final TIMMessage message = new TextMessage(text).getMessage();
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                onSendMessageSuccess(msg);
            }
        });
        // Cleared as soon as the asynchronous send starts, without waiting for its result.
        input.setText("");
    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {
        // Only redraws rows, so any listed row can update the status that Message.showStatus
        // shows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage msg) {
        showToast("发送失败：" + desc);
        // Redraws so that a listed row for this message can show the error icon.
        adapter.notifyDataSetChanged();
    }

    /**
     * 视频只交给系统拍摄页面，不作为消息发出
     */
    @Override
    public void sendVideo(String filePath) {
        showToast("暂不支持发送视频");
    }

    @Override
    public void showMessage(TIMMessage message) {
        // MessageFactory returns null for unsupported element types, and those messages are
        // dropped.
        Message mMessage = MessageFactory.getMessage(message);
        if (mMessage != null) {
            messageList.add(mMessage);
            adapter.notifyDataSetChanged();
            // Scrolls to the newly appended last row.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * messages 由新到旧，依次插到列表最前面
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        int newMsgNum = 0;
        // Each item is inserted at 0, so a newest-to-oldest page ends up oldest first above the
        // existing rows. For example, page [m3,m2,m1] on list [m4] gives [m1,m2,m3,m4].
        for (TIMMessage item : messages) {
            Message mMessage = MessageFactory.getMessage(item);
            if (mMessage != null) {
                messageList.add(0, mMessage);
                newMsgNum++;
            }
        }
        adapter.notifyDataSetChanged();
        // Selecting the number of inserted rows keeps the previously first message at the top, so
        // the view doesn't jump. With 3 inserted, row 3 (the old first row) stays on top.
        listView.setSelection(newMsgNum);
    }

    @Override
    public void refreshData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        // Revoked rows are drawn by Message.checkRevoke from the message status, so a redraw is
        // enough.
        adapter.notifyDataSetChanged();
    }

    /**
     * 语音交给系统录音页面
     */
    @Override
    public void startSendVoice() {
        handOff(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
    }

    @Override
    public void endSendVoice() {
    }

    @Override
    public void cancelSendVoice() {
    }

    /**
     * 不向对方发送输入状态
     */
    @Override
    public void sending() {
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // Only text elements are restored, and they are appended after whatever the input already
        // holds.
        for (TIMElem elem : draft.getElems()) {
            if (elem instanceof TIMTextElem) {
                input.append(((TIMTextElem) elem).getText());
            }
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 离开时输入框里的文字存为草稿，输入框为空时清除草稿
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Any non-empty input, even whitespace only, is saved as a draft. An empty field clears
        // the stored draft, so onCreate won't restore stale text next time.
        if (input.getText().length() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(input.getText().toString());
            draft.addElem(elem);
            conversationExt.setDraft(draft);
        } else {
            conversationExt.setDraft(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops update calls once the activity is gone.
        MessageEvent.getInstance().deleteObserver(this);
    }
}
