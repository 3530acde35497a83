/*
 * Shows the IM conversation list in one of two modes chosen by two radio buttons. The notice mode
 * lists conversations whose peer name is a key of BusinessTypeUtil.businessTypeMap, and the chat
 * mode lists all others. A reload reads the SDK's conversation list, drops System-type
 * conversations, wraps the rest, filters them by mode and hands the result to the adapter.
 * Asynchronous fetches of each conversation's newest message come back through updateMessage,
 * which re-inserts the entry through checkIsIm, sorts the list and redraws. New messages arrive
 * through the MessageEvent observer and trigger refreshChat, while Otto bus events redraw or
 * reload; both registrations are undone in onDestroy.
 */
package net.velrotia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velrotia.activity.R;
import net.velrotia.activity.SystemMessageActivity;
import net.velrotia.adapter.ConversationListAdapter;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.event.MessageEvent;
import net.velrotia.chaim.event.RefreshEvent;
import net.velrotia.chaim.model.Conversation;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.model.NomalConversation;
import net.velrotia.chaim.otto.BusProvider;
import net.velrotia.chaim.otto.event.ReceiveMessageEvent;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.event.ImSuccessLoginEvent;
import net.velrotia.http.logger.Logger;
import net.velrotia.util.BusinessTypeUtil;
import net.velrotia.util.FastClickUtil;
import net.velrotia.util.PushUtil;

 public class MessageFragment extends Fragment implements Observer {
     private ConversationListAdapter adapter;
     private ListView listView;
     /**
      * Defaults to 100 and is overwritten from the hosting activity's "status" intent extra; only
      * initHX reads it, and only the value 1 changes anything.
      */
     private int HX_STATUS = 100;
     public RelativeLayout errorItem;
     public TextView errorText;
     private String HX_STATUS_MSG;
     public RelativeLayout nullMsgItem;
     private DestoryReceiver destoryReceiver;
     /**
      * The list the adapter shows. Reloads reassign it and pass the new reference to
      * adapter.refreshData, while updateMessage, checkIsIm and the profile callbacks change it in
      * place.
      */
     private List<Conversation> conversationList = new LinkedList<Conversation>();
 
     @Override
     public void onAttach(Activity activity) {
         super.onAttach(activity);
     }
 
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Otto subscribers onNewMessageReceived and onImSuccessLogin receive events only between
         // this register and the unregister in onDestroy.
         BusProvider.getInstance().register(this);
         // Clears pending push notifications when the fragment is created, but only if PushUtil
         // has an instance.
         if (PushUtil.getInstance() != null)
             PushUtil.getInstance().cancelNotificaton();
     }
 
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_message, container, false);
         initView(view);
         return view;
     }
 
     @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
     }
 
     private void initView(View view) {
         // initView runs each time the view is created, but java.util.Observable does not add the
         // same observer twice, so repeated calls leave one registration.
         MessageEvent.getInstance().addObserver(this);
         RefreshEvent.getInstance().addObserver(this);
         // Falls back to 100 when the hosting intent carries no "status" extra.
         HX_STATUS = getActivity().getIntent().getIntExtra("status", 100);
         HX_STATUS_MSG = getActivity().getIntent().getStringExtra("statusMsg");
         btnNotification = (RadioButton) view.findViewById(R.id.btn_notification);
         btnNotification.setOnClickListener(clickListener);
         btnMessage = (RadioButton) view.findViewById(R.id.btn_message);
         btnMessage.setOnClickListener(clickListener);
         errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
         errorText = (TextView) view.findViewById(R.id.tv_connect_errormsg);
         nullMsgItem = (RelativeLayout) view.findViewById(R.id.rl_nullmsg_item);
         // isOnSystemMessage starts true, so the first list holds only conversations whose names
         // are keys of businessTypeMap.
         conversationList = setNotificationList(loadConversationsWithRecentChatIm());

         listView = (ListView) view.findViewById(R.id.frag_message_list);
         conversationList = setNotificationList(conversationList);
         // The adapter starts with this list; later reloads hand it a new list through refreshData
         // instead of building a new adapter.
         adapter = new ConversationListAdapter(getActivity(), 0, conversationList);
         // set adapter
         listView.setAdapter(adapter);
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The click is ignored unless FastClickUtil.isFastClick() returns true.
                 if (!FastClickUtil.isFastClick())
                     return;
 
                 // Clears the row's unread badge in the view right away, before the next screen
                 // opens.
                 ConversationListAdapter.ViewHolder holder = (ConversationListAdapter.ViewHolder) view.getTag();
                 if(holder.unreadLabel.getVisibility()==View.VISIBLE){
                     holder.unreadLabel.setText("0");
                     holder.unreadLabel.setVisibility(View.INVISIBLE);
                 }
                  Conversation conversation = (Conversation) adapter.getItem(position);
                 String username = conversation.getName();
                 // 进入聊天页面
                 BusinessType business = BusinessTypeUtil.businessTypeMap.get(username);
                 if (business != null) {
                     Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                     intent.putExtra("userId", username);
                     startActivity(intent);
                 } else {
                     MyChatActivity.navToChat(getActivity(), username);
                 }
 
             }
         });
 
     }
 
     /**
      * 设置系统消息
      * @param emConversations
      * @return
      */
     private List<Conversation> setNotificationList(List<Conversation> emConversations) {
         // Builds a new list, in input order, of the conversations whose getName() is a key of
         // businessTypeMap; the input list is not changed and empty input gives an empty list.
         List<Conversation> result = new ArrayList<Conversation>();
         for (Conversation conversation : emConversations) {
             String username = conversation.getName();
             BusinessType business = BusinessTypeUtil.businessTypeMap.get(username);
             if (business != null) {
                 result.add(conversation);
             }
         }
         return result;
     }
     /**
      * 设置聊天消息
      * @param emConversations
      * @return
      */
     private List<Conversation> setMessageList(List<Conversation> emConversations) {
         // The inverse filter of setNotificationList: keeps conversations whose names are not in
         // businessTypeMap and gathers those names for one profile request.
         List<Conversation> result = new ArrayList<Conversation>();
         List<String> users = new ArrayList<>();
         for (Conversation conversation : emConversations) {
             String username = conversation.getName();
             BusinessType business = BusinessTypeUtil.businessTypeMap.get(username);
             if (business==null) {
                 result.add(conversation);
                 users.add(username);
             }
         }
         // The profile request completes asynchronously, so the method returns its filtered list
         // before nicknames arrive. The callback matches profiles against the field
         // conversationList, which by then holds whatever list the caller stored.
         TIMFriendshipManager.getInstance().getUsersProfile(users,new TIMValueCallBack<List<TIMUserProfile>>(){

             // Errors are dropped; entries keep the names and avatars they already had.
             @Override
             public void onError(int code, String desc) {

             }

             @Override
             public void onSuccess(List<TIMUserProfile> result) {
                 // Stops once the fragment is detached, since PreferenceUtils needs the activity
                 // context.
                 if (getActivity() == null) return;
                 for (TIMUserProfile res : result) {
                     for (int i = 0; i < conversationList.size(); i++) {
                         if(TextUtils.equals(res.getIdentifier(),conversationList.get(i).getIdentify())){
                             // Caches "nickname,faceUrl" under the identifier; for identifier
                             // "u1", nickname "Ann" and face URL "f" the stored value is "Ann,f".
                             // The matching entry is then updated and the list redrawn.
                             PreferenceUtils.setParam(getActivity(),res.getIdentifier(),res.getNickName()+","+res.getFaceUrl());
                             conversationList.get(i).setNickName(res.getNickName());
                             conversationList.get(i).setAvatarHead(res.getFaceUrl());
                             adapter.notifyDataSetChanged();
                         }

                     }

                 }
             }
         });
         return result;
     }
     /**
      * Redraws the current list without reloading anything from the SDK.
      */
     public void refresh() {
         adapter.notifyDataSetChanged();
     }
 
     /**
      * 根据连接状态处理错误提示
      */
     private void initHX() {
         // Status 1 hides the connection error row; every other value leaves its visibility
         // unchanged.
         switch (HX_STATUS) {
             case 1:
                 errorItem.setVisibility(View.GONE);
                 break;
             default:
                 break;
         }
     }
 
     /**
      * 获取所有非系统会话列表
      *
      * @return
      */
     private List<Conversation> loadConversationsWithRecentChatIm() {
         List<Conversation> conversations = new LinkedList<>();
         // Reads the SDK's local conversation list; conversations of type System are skipped, and
         // all others are kept whatever their peer name.
         List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
         List<TIMConversation> result = new ArrayList<TIMConversation>();
         for (TIMConversation conversation : list) {
             if (conversation.getType() != TIMConversationType.System) {
                 result.add(conversation);
                 TIMConversationExt conversationExt = new TIMConversationExt(conversation);
                 // Asks for the single newest message, with no anchor message. Success goes to
                 // updateMessage, which can run after this method has returned and after
                 // conversationList has been replaced.
                 conversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                     @Override
                     public void onError(int i, String s) {

                     }

                     @Override
                     public void onSuccess(List<TIMMessage> timMessages) {

                         // A conversation with no messages produces no update.
                         if(timMessages.size()>0){
                             updateMessage(timMessages.get(0));
                         }

                     }
                 });
             }
         }
 
         // Entries are wrapped in SDK order; sorting happens only later, in checkIsIm.
         for (TIMConversation item : result) {
 
             conversations.add(new NomalConversation(item));
         }
 
         return conversations;
     }
 
     @Override
     public void update(Observable observable, Object data) {
         // Only MessageEvent notifications carrying a TIMMessage or null are handled; the
         // RefreshEvent branch does nothing.
         if (observable instanceof MessageEvent) {
             if (data instanceof TIMMessage ||data == null) {
                 TIMMessage message = (TIMMessage) data;
                 // Null payloads and messages sent by this user are skipped; when the first
                 // element is text, its content is logged.
                 if (message != null && !message.isSelf()) {
                     if (message.getElement(0) instanceof TIMTextElem)
                         Logger.i("新消息" + ((TIMTextElem) message.getElement(0)).getText());

                     TIMMessageExt timMessageExt  = new TIMMessageExt(message);
                     // Only messages not yet marked read lead to a refresh of the sender's
                     // conversation.
                     if(!timMessageExt.isRead()){
                         refreshChat(message.getSender());
                     }
                 }
             }
 
         } else if (observable instanceof RefreshEvent) {
 
         }
 
     }


     public  void refreshChat(String sender){

         // Scans every conversation whose peer equals the sender. For each match it fetches the
         // newest message and the sender's profile, the same two steps that
         // loadConversationsWithRecentChatIm and setMessageList perform for all conversations.
         List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
         for(int i = 0; i < list.size(); i++) {
             TIMConversation conversation = list.get(i);
             if(conversation.getPeer().equals(sender)){
                 TIMConversationExt conversationExt = new TIMConversationExt(conversation);
                 conversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                     @Override
                     public void onError(int i, String s) {

                     }

                     @Override
                     public void onSuccess(List<TIMMessage> timMessages) {
                         if(timMessages.size()>0){
                             updateMessage(timMessages.get(0));
                         }

                     }

                 });

                 List<String> users = new ArrayList<>();
                 users.add(sender);
                 // One-user profile lookup; unlike setMessageList, it checks for a detached
                 // fragment inside the loop, per matching entry.
                 TIMFriendshipManager.getInstance().getUsersProfile(users,new TIMValueCallBack<List<TIMUserProfile>>(){

                     @Override
                     public void onError(int code, String desc) {

                     }

                     @Override
                     public void onSuccess(List<TIMUserProfile> result) {
                         for (TIMUserProfile res : result) {
                             for (int i = 0; i < conversationList.size(); i++) {
                                 if (TextUtils.equals(res.getIdentifier(), conversationList.get(i).getIdentify())) {
                                     if (getActivity() != null) {
                                         PreferenceUtils.setParam(getActivity(), res.getIdentifier(), res.getNickName() + "," + res.getFaceUrl());
                                         conversationList.get(i).setNickName(res.getNickName());
                                         conversationList.get(i).setAvatarHead(res.getFaceUrl());
                                         adapter.notifyDataSetChanged();
                                     }
                                 }

                             }

                         }
                     }
                 });
             }
         }

     }
     public void updateMessage(TIMMessage message){
         if(message!=null) {
             // Wraps the message's conversation and looks for an equal entry. If one is found, the
             // existing object is reused and removed so checkIsIm can re-add it in sorted order;
             // if not, the new wrapper is the one offered.
             NomalConversation conversation = new NomalConversation(message.getConversation());
             Iterator<Conversation> iterator = conversationList.iterator();
             while (iterator.hasNext()) {
                 Conversation c = iterator.next();
                 if (conversation.equals(c)) {

                     conversation = (NomalConversation) c;
                     iterator.remove();
                     break;
                 }
             }

             // Stores the message as the entry's last message through MessageFactory before the
             // entry is filtered and the list sorted.
             conversation.setLastMessage(MessageFactory.getMessage(message));
             checkIsIm(conversation);
         }else{
             // A null message only redraws the list as it stands.
             adapter.notifyDataSetChanged();
         }


     }
     public void checkIsIm(NomalConversation conversation){
         // Re-adds the conversation only if its name fits the current mode. For example, in chat
         // mode a message from a mapped name is not added, and any copy removed above stays out.
         if (isOnSystemMessage) {
             String username = conversation.getName();
             BusinessType business = BusinessTypeUtil.businessTypeMap.get(username);
             if (business != null) {
                 conversationList.add(conversation);
             }
         } else {
             String username = conversation.getName();
             BusinessType business = BusinessTypeUtil.businessTypeMap.get(username);
             if (business == null) {
                 conversationList.add(conversation);
             }
         }
         // Sorts by Conversation's natural ordering, then redraws through refresh.
         Collections.sort(conversationList);
         refresh();
     }
 
     private class DestoryReceiver extends BroadcastReceiver {
         @Override
         public void onReceive(Context context, Intent intent) {
             // Finishes the hosting activity on any broadcast it receives.
             getActivity().finish();
         }
     }
 
     public AlertDialog conflictDialog = null;
 
 
     @Override
     public void onDestroy() {
         super.onDestroy();
         // Undoes the bus registration from onCreate and the observer registrations from initView.
         BusProvider.getInstance().unregister(this);
         MessageEvent.getInstance().deleteObserver(this);
         RefreshEvent.getInstance().deleteObserver(this);
     }

     @Subscribe
     public void onNewMessageReceived(ReceiveMessageEvent event) {
             // Bus events only redraw the data already loaded.
             refresh();
     }
     
     @Override
     public void onResume() {
         super.onResume();
         // Reloads from the SDK in the current mode on each resume, so changes made on the chat
         // screens show up on return.
         if (isOnSystemMessage) {
             conversationList = setNotificationList(loadConversationsWithRecentChatIm());
             adapter.refreshData(conversationList);
         } else {
             conversationList = setMessageList(loadConversationsWithRecentChatIm());
             adapter.refreshData(conversationList);
         }
     }
     @Subscribe
     public void onImSuccessLogin(ImSuccessLoginEvent event) {
         refreshLogin();
     }
     /**
      * Same reload as onResume, triggered by the IM login event.
      */
     public void refreshLogin(){
         if (isOnSystemMessage) {
             conversationList = setNotificationList(loadConversationsWithRecentChatIm());
             adapter.refreshData(conversationList);
         } else {
             conversationList = setMessageList(loadConversationsWithRecentChatIm());
             adapter.refreshData(conversationList);
         }
     }
     private RadioButton btnNotification, btnMessage;
     /**
      * Starts in notice mode; checkIsIm, onResume, refreshLogin and the click listener read it to
      * choose the filter.
      */
     private boolean isOnSystemMessage = true;
     View.OnClickListener clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Each button sets the mode, checks itself, unchecks the other and reloads the list
             // with the matching filter.
             if (v.getId() == R.id.btn_notification) {
                 isOnSystemMessage = true;
                 btnNotification.setChecked(true);
                 btnMessage.setChecked(false);
                 conversationList = setNotificationList(loadConversationsWithRecentChatIm());
                 adapter.refreshData(conversationList);
             } else if (v.getId() == R.id.btn_message) {
                 isOnSystemMessage = false;
                 btnNotification.setChecked(false);
                 btnMessage.setChecked(true);
                 conversationList = setMessageList(loadConversationsWithRecentChatIm());
                 adapter.refreshData(conversationList);
             }
         }
     };
 }
