// Co-host connections between live rooms: request, accept, reject, cancel and end them.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;
import java.util.Map;

public abstract class TUILiveConnectionManager {

    /**
     * Connection result codes, each carrying a fixed int: getValue gives that int and fromInt maps
     * an int back to a constant.
     */
    public enum ConnectionCode {
        SUCCESS(0),
        ROOM_NOT_EXISTS(1),
        CONNECTING(2),
        CONNECTING_OTHER_ROOM(3),
        CONNECTION_FULL(4),
        RETRY(5);

        /**
         * Set once per constant by the constructor, and it is the only field both getValue and
         * fromInt read.
         */
        int mValue;

        ConnectionCode(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose int matches, so
         * fromInt(3) gives CONNECTING_OTHER_ROOM; any int outside 0 to 5, such as -1 or 9, falls
         * through to RETRY.
         */
        public static ConnectionCode fromInt(int value) {
            for (ConnectionCode code : ConnectionCode.values()) {
                if (code.mValue == value) {
                    return code;
                }
            }
            return RETRY;
        }
    }

    /**
     * Plain holder of a user's room and identity strings; every field is public and starts as
     * null.
     */
    public static class ConnectionUser {
        public String roomId;
        public String userId;
        public String userName;
        public String avatarUrl;
    }

    /**
     * Every event method has an empty body, so a subclass overrides only the events it cares about
     * and the others do nothing.
     */
    public abstract static class Observer {
        public void onConnectionUserListChanged(List<ConnectionUser> connectedList, List<ConnectionUser> joinedList,
                                                List<ConnectionUser> leavedList) {
        }

        public void onConnectionRequestReceived(ConnectionUser inviter, List<ConnectionUser> inviteeList,
                                                String extensionInfo) {
        }

        public void onConnectionRequestCancelled(ConnectionUser inviter) {
        }

        public void onConnectionRequestAccept(ConnectionUser invitee) {
        }

        public void onConnectionRequestReject(ConnectionUser invitee) {
        }

        public void onConnectionRequestTimeout(ConnectionUser inviter, ConnectionUser invitee) {
        }
    }

    /**
     * Ends in exactly one of two ways: a map from String keys to a ConnectionCode each, or an
     * error value with its message.
     */
    public interface ConnectionRequestCallback {
        void onSuccess(Map<String, ConnectionCode> resultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract void addObserver(Observer observer);

    public abstract void removeObserver(Observer observer);

    /**
     * The outcome does not come back as a return value; it arrives later through the callback's
     * resultMap, with one ConnectionCode per key.
     */
    public abstract void requestConnection(List<String> roomIdList, int timeout, String extensionInfo,
                                           ConnectionRequestCallback callback);

    public abstract void cancelConnectionRequest(List<String> roomIdList, TUIRoomDefine.ActionCallback callback);

    public abstract void acceptConnection(String roomId, TUIRoomDefine.ActionCallback callback);

    public abstract void rejectConnection(String roomId, TUIRoomDefine.ActionCallback callback);

    public abstract void disconnect(TUIRoomDefine.ActionCallback callback);
}
