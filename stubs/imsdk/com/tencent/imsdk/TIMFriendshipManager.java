// Stand-in for the Tencent IM SDK class TIMFriendshipManager, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles live in memory. A user nobody has saved a profile for gets one with only the
 * identifier, and empty nickname and face URL.
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * Saves the profile of a user on this device, replacing any earlier one.
     */
    public void setProfile(String identifier, String nickName, String faceUrl) {
        profiles.put(identifier, new TIMUserProfile(identifier, nickName, faceUrl));
    }

    TIMUserProfile profileOf(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier, "", "");
        }
        return profile;
    }

    /**
     * Answers with one profile per identifier, in the order asked. Like the SDK, which asks its
     * server, the answer comes later on the main looper (the profiles are taken at the call).
     */
    public void getUsersProfile(List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        final List<TIMUserProfile> result = new ArrayList<TIMUserProfile>();
        for (String user : users) {
            result.add(profileOf(user));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }
}
