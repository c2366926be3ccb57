// Invitations into a conference: invite, cancel, accept, reject and list them.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;
import java.util.Map;

/**
 * Abstract API for conference invitations. Each request reports through its own callback, whose
 * errors use TUICommonDefine.Error, while changes to invitations arrive at any Observer passed to
 * addObserver. Int codes decode through each enum's fromInt, and each enum has its own fallback
 * constant.
 */
public abstract class TUIConferenceInvitationManager {

    /**
     * There is no getValue here; fromInt(2) is ALREADY_IN_CONFERENCE, and an unmatched value gives
     * SUCCESS.
     */
    public enum InvitationCode {
        SUCCESS(0), ALREADY_IN_INVITATION_LIST(1), ALREADY_IN_CONFERENCE(2);

        int mValue;

        InvitationCode(int value) {
            this.mValue = value;
        }

        public static InvitationCode fromInt(int value) {
            for (InvitationCode code : InvitationCode.values()) {
                if (code.mValue == value) {
                    return code;
                }
            }
            return SUCCESS;
        }
    }

    /**
     * An unmatched value gives PENDING; fromInt(5) is one example.
     */
    public enum InvitationStatus {
        PENDING(0), TIMEOUT(1), REJECTED(2);

        int mValue;

        InvitationStatus(int value) {
            this.mValue = value;
        }

        public static InvitationStatus fromInt(int value) {
            for (InvitationStatus status : InvitationStatus.values()) {
                if (status.mValue == value) {
                    return status;
                }
            }
            return PENDING;
        }
    }

    /**
     * Has getValue as well as fromInt; an unmatched value gives REJECT_TO_ENTER.
     */
    public enum RejectedReason {
        REJECT_TO_ENTER(0), IN_OTHER_CONFERENCE(1);

        int mValue;

        RejectedReason(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static RejectedReason fromInt(int value) {
            for (RejectedReason reason : RejectedReason.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return REJECT_TO_ENTER;
        }
    }

    /**
     * Pairs the two users with the invitation's current status.
     */
    public static class Invitation {
        public TUIRoomDefine.UserInfo inviter;
        public TUIRoomDefine.UserInfo invitee;
        public InvitationStatus status;
    }

    /**
     * One list of invitations, plus a cursor of the same String type that getInvitationList takes.
     */
    public static class InvitationListResult {
        public List<Invitation> invitationList;
        public String cursor;
    }

    /**
     * Every event is an empty method, so subclasses override only the ones they need; each event
     * names the room through a RoomInfo.
     */
    public abstract static class Observer {
        public void onReceiveInvitation(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, String extensionInfo) {
        }

        public void onInvitationCancelled(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationTimeout(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        public void onInvitationAccepted(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation) {
        }

        /**
         * Only the rejection event carries a reason.
         */
        public void onInvitationRejected(TUIRoomDefine.RoomInfo roomInfo, Invitation invitation, RejectedReason reason) {
        }
    }

    /**
     * resultMap holds one InvitationCode per String key. One request can therefore give SUCCESS
     * for some entries and ALREADY_IN_INVITATION_LIST or ALREADY_IN_CONFERENCE for others.
     */
    public interface InviteUsersCallback {
        void onSuccess(Map<String, InvitationCode> resultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetInvitationListCallback {
        void onSuccess(InvitationListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract void addObserver(Observer observer);

    public abstract void inviteUsers(String roomId, List<String> userIdList, int timeout, String extensionInfo,
                                     InviteUsersCallback callback);

    public abstract void cancelInvitation(String roomId, List<String> userIdList, TUIRoomDefine.ActionCallback callback);

    public abstract void accept(String roomId, TUIRoomDefine.ActionCallback callback);

    /**
     * Takes a RejectedReason, so the caller chooses between REJECT_TO_ENTER and
     * IN_OTHER_CONFERENCE.
     */
    public abstract void reject(String roomId, RejectedReason reason, TUIRoomDefine.ActionCallback callback);

    /**
     * The result arrives through the callback as an InvitationListResult.
     */
    public abstract void getInvitationList(String roomId, String cursor, int count, GetInvitationListCallback callback);
}
