/*
 * Shows the messages of one C2C instant-messaging conversation, titled by the BusinessType mapped
 * to the peer id from the intent. onCreate opens the conversation, marks it read, closes the
 * screen when no BusinessType is mapped, then fetches the newest batch. getMessage fetches up to
 * LAST_MESSAGE_NUM messages before a given one, and showMessage filters them and appends them to
 * messageList, the list the adapter also reads. Pull-down clears the list and reloads from the
 * newest message, while pull-up continues from the last message held. Tapping a row or its content
 * opens whatever screen MessageUtil builds for that message.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.adapter.SystemMessageAdapter;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.util.BusinessTypeUtil;
import net.velrotia.util.MessageUtil;

/**
 * 系统消息 Activity
 */

public class SystemMessageActivity extends AbstractActivity {
    private PullToRefreshListView refreshListView;
    private ListView actualListView;
    private SystemMessageAdapter adapter;
    private String toUsername;
    private TIMConversation conversation;
    private BusinessType businessType;
    private final int pageSize = 10;
    private List<Message> messageList = new ArrayList<Message>();
    /**
     * Set while a fetch is pending so that overlapping pulls and retries do not start a second
     * one.
     */
    private boolean isGetingMessage = false;
    /**
     * Batch size for each fetch, whether first load or next page.
     */
    private final int LAST_MESSAGE_NUM = 20;
    private View failLayout;
    private TextView failTv;
    /**
     * Runs the delayed calls that end the pull-to-refresh animation.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        initBackBtn();

        // The userId extra is the conversation peer and also the key into businessTypeMap.
        toUsername = getIntent().getStringExtra("userId");

        //读取当前会话
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,toUsername);
        //设置所有的消息为已读状态
        readMessages();


        // The lookup comes after the conversation is marked read, so an unmapped id still clears
        // unread state before the screen closes.
        businessType = BusinessTypeUtil.businessTypeMap.get(toUsername);
        //未找到类型时关闭页面
        if (businessType == null) {
            finish();
            // Returning here skips initView, so failLayout and the adapter exist only on screens
            // that stay open.
            return;
        }

        TextView titleTextView = (TextView) findViewById(R.id.titleText);
        titleTextView.setText(businessType.getTitle());

        initView();

        // null asks for the newest messages.
        getMessage(null);
        //未找到类型时关闭页面
        if (businessType == null) {
            finish();
        }
    }

    /**
     * 设置会话消息为已读
     */
    public void readMessages(){
        TIMConversationExt ext = new TIMConversationExt(conversation);
        ext.setReadMessage(null,null);
    }


    /**
     * 获取消息
     */
    public void getMessage(@Nullable TIMMessage last){
        // Drops the call while a fetch is pending. Both callbacks clear the flag, so a failed
        // fetch does not block later ones.
        if (!isGetingMessage){
            isGetingMessage = true;
            TIMConversationExt ext = new TIMConversationExt(conversation);
            // With last null the batch starts from the newest message; otherwise it holds the
            // messages before last.
            ext.getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    isGetingMessage = false;
                    // The fail layout stays visible until a fetch succeeds; tapping it retries
                    // through loadFirstMessage.
                    failLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    isGetingMessage = false;
                    failLayout.setVisibility(View.GONE);
                    // Appends rather than replaces; loadFirstMessage clears messageList beforehand
                    // when a fresh list is wanted.
                    showMessage(timMessages);
                }
            });
        }
    }


    public void showMessage(List<TIMMessage> messages){
        for(int i=0;i<messages.size();++i){
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            // Skips messages MessageFactory cannot wrap, messages already deleted, and custom
            // messages of type TYPING or INVALID. All other messages are appended in the order the
            // batch returned them.
            if(mMessage!=null && messages.get(i).status()!= TIMMessageStatus.HasDeleted && (!(mMessage instanceof CustomMessage) ||
                    (((CustomMessage) mMessage).getType() != CustomMessage.Type.TYPING  &&  ((CustomMessage) mMessage).getType() != CustomMessage.Type.INVALID))){
                if(i != messages.size()-1){
                    messageList.add(mMessage);
                }else{
                    messageList.add(mMessage);
                }
            }
        }
        // Notifies the adapter once per batch rather than once per message.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        failLayout = findViewById(R.id.failLayout);
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstMessage();
            }
        });
        failTv = (TextView) findViewById(R.id.promptText);
        //初始化listView
        refreshListView = (PullToRefreshListView) findViewById(R.id.messageRefreshList);
        // BOTH enables pull-down to reload from the newest message and pull-up to fetch older
        // pages.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        SystemMessageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadFirstMessage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载下一页
                loadNextPage();
            }
        });
        actualListView = refreshListView.getRefreshableView();
        registerForContextMenu(actualListView);

        // Content views carry a Map tag whose message entry holds the TIMMessage. MessageUtil
        // turns it into an Intent, and a null Intent means there is nothing to open.
        adapter = new SystemMessageAdapter(this, messageList, new SystemMessageAdapter.ItemContentClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof Map) {

                    TIMMessage message = (TIMMessage) ((Map<String, Object>) v.getTag()).get("message");
                    android.content.Intent intent = MessageUtil.parseEMMessage(SystemMessageActivity.this, message, false);

                    if (intent != null) {
                        startActivity(intent);
                    }
                }

            }
        });
        actualListView.setAdapter(adapter);
        //点击子项跳转详情
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                if (v.getTag() != null && v.getTag() instanceof Map) {
                    TIMMessage message = (TIMMessage) ((Map<String, Object>) v.getTag()).get("message");
                    android.content.Intent intent = MessageUtil.parseEMMessage(SystemMessageActivity.this, message, false);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });


    }

    /**
     * Clears the list before fetching so the new batch starts from the newest message. The refresh
     * animation ends after a fixed 500 ms, not when the fetch returns.
     */
    private void loadFirstMessage() {
        messageList.clear();
        getMessage(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 500);
    }

    private void loadNextPage() {
        // Uses the last message in messageList as the anchor for the next batch, or null when the
        // list is empty so loading starts from the newest.
        getMessage(messageList.size() > 0 ? (messageList.get(messageList.size() - 1).getMessage()) : null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                // Sets the mode back to BOTH after each pull-up so both pull directions stay
                // available.
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }, 500);
    }
}
