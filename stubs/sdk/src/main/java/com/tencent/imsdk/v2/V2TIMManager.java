// Stand-in for the IM SDK's V2TIMManager: sign-in, profiles and group membership over the in-memory cloud (V2TIMCloud).
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMCloud.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    /** Fails for an sdkAppID that is not positive; keeps the context for IMContext. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (sdkAppID <= 0) return false;
        synchronized (LOCK) {
            V2TIMCloud.context = context;
            initialized = true;
        }
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null) sdkListeners.add(listener);
    }

    /** Any non-empty user ID signs in (the signature is not checked); an unknown user is created. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        run(callback, () -> {
            if (!initialized) throw err(ERR_INIT, "SDK not initialized");
            if (userID == null || userID.isEmpty()) throw err(ERR_PARAM, "userID is empty");
            ensureUser(userID);
            self = userID;
        });
    }

    public void logout(V2TIMCallback callback) {
        run(callback, () -> self = null);
    }

    /** Profiles of the known users among userIDList; unknown IDs are left out. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMUserFullInfo>> callback) {
        get(callback, () -> {
            me();
            List<V2TIMUserFullInfo> out = new ArrayList<>();
            if (userIDList != null) {
                for (String id : userIDList) {
                    User u = users.get(id);
                    if (u != null) out.add(u.profile.copy());
                }
            }
            return out;
        });
    }

    /** Merges only the fields set on info. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        run(callback, () -> {
            if (info == null) throw err(ERR_PARAM, "info is null");
            User u = me();
            u.profile.merge(info);
            profileChanged(u);
        });
    }

    /** Server time in seconds. */
    public long getServerTime() {
        return now();
    }

    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        get(callback, () -> {
            if (!"reportTUIFeatureUsage".equals(api)) throw err(ERR_PARAM, "unsupported API: " + api);
            return null;
        });
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null) groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    /** Joins at once, files an application, or fails, by the group's add option (2, 1, 0). */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        run(callback, () -> V2TIMGroupManager.join(me(), groupID, message));
    }

    /** The owner cannot quit; they transfer the group or dismiss it. */
    public void quitGroup(String groupID, V2TIMCallback callback) {
        run(callback, () -> V2TIMGroupManager.quit(me(), groupID));
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        run(callback, () -> {
            Group g = group(groupID);
            if (role(g, me().id) != OWNER) throw err(ERR_DENIED, "only the owner can dismiss the group");
            groups.remove(groupID);
        });
    }
}
