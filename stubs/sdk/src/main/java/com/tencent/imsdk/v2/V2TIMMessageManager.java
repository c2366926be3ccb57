// Stand-in for the IM SDK's message manager: creating, sending, paging, deleting and revoking messages in the in-memory cloud.
package com.tencent.imsdk.v2;

import static com.tencent.imsdk.v2.V2TIMCloud.*;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null) msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return text(text);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data, description, extension));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, new V2TIMFaceElem(index, data));
    }

    /** Original, thumbnail (at most 198 px) and large (at most 720 px) entries of the image at imagePath. */
    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMImageElem elem = new V2TIMImageElem(imagePath);
        String uuid = uuid();
        int size = fileSize(imagePath);
        int[] wh = imageSize(imagePath);
        elem.imageList.add(image(uuid, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, size, wh, Integer.MAX_VALUE));
        elem.imageList.add(image(uuid, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB, size, wh, 198));
        elem.imageList.add(image(uuid, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE, size, wh, 720));
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, elem);
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, uuid(), fileSize(soundPath), duration));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMVideoElem elem = new V2TIMVideoElem();
        elem.videoPath = videoFilePath;
        elem.videoUUID = uuid();
        elem.videoSize = fileSize(videoFilePath);
        elem.duration = duration;
        elem.snapshotPath = snapshotPath;
        elem.snapshotUUID = uuid();
        elem.snapshotSize = fileSize(snapshotPath);
        int[] wh = imageSize(snapshotPath);
        elem.snapshotWidth = wh[0];
        elem.snapshotHeight = wh[1];
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, elem);
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName, uuid(), fileSize(filePath)));
    }

    /**
     * Sets msgID, sender, timestamp and SENDING before returning, then delivers on the main looper and
     * reports SEND_SUCC or SEND_FAIL on the same message object. Returns the msgID.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are ignored in this stub, so every message
        // is stored in history. In the SDK, an onlineUserOnly message reaches only online users
        // and is not kept in history.
        if (message == null) {
            if (callback != null) post(() -> callback.onError(ERR_PARAM, "message is null"));
            return null;
        }
        synchronized (LOCK) {
            if (message.status == V2TIMMessage.V2TIM_MSG_STATUS_SENDING || message.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                if (callback != null) post(() -> callback.onError(ERR_PARAM, "message already sent"));
                return message.msgID;
            }
            prepare(message, self, receiver, groupID);
        }
        post(() -> {
            try {
                synchronized (LOCK) {
                    if (message.sender == null) throw err(ERR_NOT_LOGIN, "not logged in");
                    send(message);
                }
                if (callback != null) post(() -> callback.onSuccess(message));
            } catch (Err e) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                if (callback != null) callback.onError(e.code, e.getMessage());
            }
        });
        return message.msgID;
    }

    /**
     * OLDER types return up to count messages before lastMsg (or the newest), newest first; NEWER types those
     * after it, oldest first. Without lastMsg a positive lastMsgSeq is the anchor and is included.
     * A non-empty messageTypeList keeps only those element types.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<? super List<V2TIMMessage>> callback) {
        get(callback, () -> {
            User u = me();
            if (option == null || option.getCount() <= 0) throw err(ERR_PARAM, "count must be positive");
            String gid = option.getGroupID(), uid = option.getUserID(), convID, key;
            if (gid != null && !gid.isEmpty()) key = convID = "group_" + gid;
            else if (uid != null && !uid.isEmpty()) {
                convID = "c2c_" + uid;
                key = c2cKey(u.id, uid);
            } else throw err(ERR_PARAM, "neither userID nor groupID given");
            // In this stub, the LOCAL and CLOUD get types read the same in-memory history and
            // differ only in direction. The SDK reads its local store for the LOCAL types and the
            // server for the CLOUD types.
            boolean newer = option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG
                    || option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG;
            long anchor = newer ? 0 : Long.MAX_VALUE;
            boolean inclusive = false;
            if (option.getLastMsg() != null) {
                V2TIMMessage a = messagesByID.get(option.getLastMsg().msgID);
                if (a == null) throw err(ERR_PARAM, "lastMsg not found");
                anchor = a.seq;
            } else if (option.getLastMsgSeq() > 0) {
                anchor = option.getLastMsgSeq();
                inclusive = true;
            }
            Conv c = u.convs.get(convID);
            long cleared = c == null ? 0 : c.clearedSeq;
            List<Integer> types = option.getMessageTypeList();
            List<V2TIMMessage> all = histories.getOrDefault(key, new ArrayList<>()), out = new ArrayList<>();
            for (int k = 0, n = all.size(); k < n && out.size() < option.getCount(); k++) {
                V2TIMMessage m = all.get(newer ? k : n - 1 - k);
                boolean inRange = m.seq == anchor ? inclusive : newer == (m.seq > anchor);
                if (inRange && m.seq > cleared && !u.deletedMsgs.contains(m.msgID)
                        && (types == null || types.isEmpty() || types.contains(m.elemType))) out.add(m);
            }
            return out;
        });
    }

    /** Deletes the messages for the logged-in user only. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            if (messages == null || messages.isEmpty()) throw err(ERR_PARAM, "no messages");
            List<V2TIMMessage> stored = new ArrayList<>();
            for (V2TIMMessage m : messages) {
                V2TIMMessage s = m == null || m.msgID == null ? null : messagesByID.get(m.msgID);
                if (s == null) throw err(ERR_PARAM, "message not found");
                stored.add(s);
            }
            for (V2TIMMessage s : stored) {
                u.deletedMsgs.add(s.msgID);
                Conv c = u.convs.get(convID(u.id, s));
                if (c == null || c.last != s) continue;
                c.last = null;
                List<V2TIMMessage> h = histories.get(historyKey(s));
                for (int k = h.size() - 1; k >= 0 && c.last == null; k--) {
                    V2TIMMessage m = h.get(k);
                    if (m.seq > c.clearedSeq && !u.deletedMsgs.contains(m.msgID)) c.last = m;
                }
                convChanged(u, c, false, totalUnread(u));
            }
        });
    }

    /** The sender (or a group owner or admin) revokes a sent message; the others hear of it. */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        run(callback, () -> revoke(me(), message == null ? null : message.msgID));
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<? super List<V2TIMReceiveMessageOptInfo>> callback) {
        get(callback, () -> {
            User u = me();
            List<V2TIMReceiveMessageOptInfo> out = new ArrayList<>();
            if (userIDList != null) {
                for (String id : userIDList) {
                    Conv c = u.convs.get("c2c_" + user(id).id);
                    out.add(new V2TIMReceiveMessageOptInfo(c == null ? 0 : c.recvOpt));
                }
            }
            return out;
        });
    }

    /** opt: 0 receive, 1 not receive, 2 receive without notice, 3 and 4 the same except mentions. */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            checkOpt(opt);
            if (userIDList != null) for (String id : userIDList) setOpt(u, existingConv(u, "c2c_" + id), opt);
        });
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            checkOpt(opt);
            if (!group(groupID).members.containsKey(u.id)) throw err(ERR_DENIED, "not a group member");
            setOpt(u, conv(u, "group_" + groupID), opt);
        });
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        run(callback, () -> {
            User u = me();
            clearHistory(u, "c2c_" + user(userID).id, c2cKey(u.id, userID));
        });
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        run(callback, () -> clearHistory(me(), "group_" + group(groupID).id, "group_" + groupID));
    }

    private static void clearHistory(User u, String convID, String key) {
        Conv c = conv(u, convID);
        long before = totalUnread(u);
        c.clearedSeq = lastSeq(key);
        c.last = null;
        c.unread = 0;
        convChanged(u, c, false, before);
    }

    private static void checkOpt(int opt) {
        if (opt < 0 || opt > 4) throw err(ERR_PARAM, "invalid receive option: " + opt);
    }

    private static void setOpt(User u, Conv c, int opt) {
        c.recvOpt = opt;
        convChanged(u, c, false, totalUnread(u));
    }

    static V2TIMMessage text(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    static void revoke(User u, String msgID) {
        V2TIMMessage m = msgID == null ? null : messagesByID.get(msgID);
        if (m == null) throw err(ERR_PARAM, "message not found");
        // This stub has no time limit on revoking. The SDK refuses a revoke once the message is
        // older than the configured revoke period.
        if (m.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) throw err(ERR_PARAM, "message cannot be revoked");
        Group g = m.groupID == null ? null : groups.get(m.groupID);
        if (!u.id.equals(m.sender) && (g == null || role(g, u.id) < ADMIN)) throw err(ERR_DENIED, "not allowed to revoke");
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        m.revokerInfo = u.profile.copy();
        for (String p : participants(m)) {
            User pu = users.get(p);
            Conv c = pu.convs.get(convID(p, m));
            if (c != null && c.last == m) convChanged(pu, c, false, totalUnread(pu));
            V2TIMUserFullInfo revoker = u.profile.copy();
            if (!p.equals(u.id)) fire(p, msgListeners, l -> l.onRecvMessageRevoked(m.msgID, revoker, ""));
        }
    }

    private static String uuid() {
        return UUID.randomUUID().toString();
    }

    private static int fileSize(String path) {
        return path == null ? 0 : (int) new File(path).length();
    }

    private static int[] imageSize(String path) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
        } catch (RuntimeException | LinkageError e) {
            return new int[]{0, 0};
        }
    }

    private static V2TIMImageElem.V2TIMImage image(String uuid, int type, int size, int[] wh, int max) {
        double scale = Math.min(1.0, max / (double) Math.max(1, Math.max(wh[0], wh[1])));
        return new V2TIMImageElem.V2TIMImage(uuid + "-" + type, type, size,
                (int) Math.round(wh[0] * scale), (int) Math.round(wh[1] * scale));
    }
}
