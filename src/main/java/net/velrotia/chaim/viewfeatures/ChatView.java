/*
 * Callbacks a chat screen implements: starting sends of text, images, photos, files and video,
 * reporting each send's success or failure, showing one or many messages, revocations and drafts,
 * and voice-recording states.
 */
package net.velrotia.chaim.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatView extends MvpView {

    void clearAllMessage();

    void sendImage();
    void sendPhoto();
    void sendFile();
    void videoAction();

    void sendText();

    void onSendMessageSuccess(TIMMessage msg);

    /**
     * code and desc describe the failure; msg is the message whose send failed.
     */
    void onSendMessageFail(int code, String desc, TIMMessage msg);

    void sendVideo(String filePath);

    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void refreshData();

    void showRevokeMessage(TIMMessageLocator locator);

    void cancelSendVoice();

    void endSendVoice();

    void startSendVoice();
    
    void sending();

    void showDraft(TIMMessageDraft draft);

    void showToast(String msg);

}
