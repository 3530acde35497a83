/*
 * Plays a notification sound when an incoming IM message is a custom message whose params carry a
 * voiceType matching its sender, either enquiry or sale order. playVoice parses the message
 * payload and queues the matching raw sound, then calls executePlay, which starts playback only
 * when nothing is playing. Each completion listener releases its player and calls executePlay
 * again, so queued sounds play one after another in arrival order. The queue, the player and the
 * isPlaying flag belong to one eagerly created instance that every caller shares.
 */
package net.velrotia.application;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMMessage;

import java.util.LinkedList;

import net.velrotia.activity.R;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.util.BusinessTypeUtil;

/**
 * 语音提示通知Manager
 */
public class VoiceNoticeManager {

    private static final int RES_ENQUIRY = R.raw.new_enquiry_voice;
    private static final int RES_ORDER = R.raw.new_order_voice;
    private static final String NAME_ENQUIRY = BusinessType.enquiry.name();
    private static final String NAME_ORDER = BusinessType.saleorder.name();
    private static VoiceNoticeManager instance = new VoiceNoticeManager();
    private MediaPlayer mediaPlayer;

    /**
     * Pending sound resource ids in first-in, first-out order. addVoiceToQueue keeps each id at
     * most once.
     */
    private LinkedList<Integer> voiceQueue = new LinkedList<>();
    private boolean isPlaying = false;

    public static VoiceNoticeManager getInstance() {
        return instance;
    }

    private VoiceNoticeManager() {
    }

    public void playVoice(TIMMessage message) {
        String from = message.getSender();
        BusinessType type = BusinessTypeUtil.businessTypeMap.get(from);
        Message messageRe = MessageFactory.getMessage(message);
        try {
            String voiceType = "";
            if (messageRe instanceof CustomMessage) {
                JsonObject mapParams = (new JsonParser()).parse(((CustomMessage) messageRe).getData()).getAsJsonObject();
                // A payload with no params object throws here and lands in the catch, so that
                // message queues nothing and executePlay is skipped.
                if (mapParams.get("params").getAsJsonObject().get("voiceType") != null) {
                    voiceType = mapParams.get("params").getAsJsonObject().get("voiceType").getAsString();
                }
            }
            if (!TextUtils.isEmpty(voiceType)) {
                // Sender and voiceType must both match. A sender of "ENQUIRY" (case is ignored)
                // with "newEnquiry" queues the enquiry sound, but an enquiry sender with
                // "newOrder" queues nothing.
                if(from.equalsIgnoreCase(NAME_ENQUIRY) && voiceType.equals("newEnquiry")){
                    addVoiceToQueue(RES_ENQUIRY);
                }else if(from.equalsIgnoreCase(NAME_ORDER) && voiceType.equals("newOrder")){
                    addVoiceToQueue(RES_ORDER);
                }
            }
            // Runs even when nothing was queued, which also restarts an idle queue that still
            // holds sounds.
            executePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addVoiceToQueue(Integer resId) {
        // During playback, three new enquiry messages add only one more enquiry sound, because the
        // later two find it already waiting.
        if (!voiceQueue.contains(resId)) {
            voiceQueue.add(resId);
        }
    }

    /**
     * 执行播放
     */
    private void executePlay() {
        // The null branch covers the first call, before any player exists. After that, isPlaying
        // alone decides, because the finished player is released but never set back to null.
        if (mediaPlayer == null) {
            if (voiceQueue.size() > 0) {
                playNext();
            }
        } else {
            if (isPlaying == false) {
                if (voiceQueue.size() > 0) {
                    playNext();
                }
            }
        }
    }

    private void playNext() {
        isPlaying = true;
        int resId = voiceQueue.removeFirst();
        // Each sound gets a fresh player built from the application context. The completion
        // listener is attached just after start.
        mediaPlayer = MediaPlayer.create(VelrotiaApplication.application, resId);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing first frees the finished player. Clearing isPlaying then lets
                // executePlay start the next queued id, and the chain stops once the queue is
                // empty.
                mediaPlayer.release();
                isPlaying = false;
                executePlay();
            }
        });
    }
}
