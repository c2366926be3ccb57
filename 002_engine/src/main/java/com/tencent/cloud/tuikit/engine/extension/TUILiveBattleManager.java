// Battles between connected live rooms: request, accept, reject, cancel and leave them, and follow the scores.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;
import java.util.Map;

/**
 * Abstract API for battles between live rooms. A request returns a BattleInfo and a code per
 * entry, while state changes, scores and request replies arrive at Observers, which can be added
 * and removed. Accept, reject, cancel and exit act on a battleId and report through
 * TUIRoomDefine.ActionCallback.
 */
public abstract class TUILiveBattleManager {

    /**
     * fromInt falls back to ROOM_NOT_EXISTS, not to SUCCESS: fromInt(0) is SUCCESS and fromInt(7)
     * is ROOM_NOT_EXISTS.
     */
    public enum BattleCode {
        SUCCESS(0), ROOM_NOT_EXISTS(1), BATTLING(2);

        int mValue;

        BattleCode(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static BattleCode fromInt(int value) {
            for (BattleCode code : BattleCode.values()) {
                if (code.mValue == value) {
                    return code;
                }
            }
            return ROOM_NOT_EXISTS;
        }
    }

    /**
     * There is no getValue here; an unmatched value gives TIME_OVER.
     */
    public enum BattleStoppedReason {
        TIME_OVER(0), OTHER_EXIT(1);

        int mValue;

        BattleStoppedReason(int value) {
            this.mValue = value;
        }

        public static BattleStoppedReason fromInt(int value) {
            for (BattleStoppedReason reason : BattleStoppedReason.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return TIME_OVER;
        }
    }

    /**
     * Mutable settings for one battle, carried back inside BattleInfo.config.
     */
    public static class BattleConfig {
        public int duration;
        public boolean needResponse;
        public String extensionInfo;
    }

    /**
     * score is an int held per user, so onBattleScoreChanged can report every user's score in one
     * list.
     */
    public static class BattleUser {
        public String roomId;
        public String userId;
        public String userName;
        public String avatarUrl;
        public int score;
    }

    /**
     * startTime and endTime are longs; inviter is a single BattleUser, while inviteeList holds the
     * invitees.
     */
    public static class BattleInfo {
        public String battleId;
        public BattleConfig config;
        public long startTime;
        public long endTime;
        public BattleUser inviter;
        public List<BattleUser> inviteeList;
    }

    /**
     * All events are empty methods, so subclasses override only what they need.
     */
    public abstract static class Observer {
        public void onBattleStarted(BattleInfo battleInfo) {
        }

        public void onBattleEnded(BattleInfo battleInfo, BattleStoppedReason reason) {
        }

        public void onUserJoinBattle(String battleId, BattleUser battleUser) {
        }

        public void onUserExitBattle(String battleId, BattleUser battleUser) {
        }

        public void onBattleScoreChanged(String battleId, List<BattleUser> battleUserList) {
        }

        /**
         * The five request events share one signature (battle info, inviter and invitee), so one
         * handler can serve all of them.
         */
        public void onBattleRequestReceived(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestCancelled(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestTimeout(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestAccept(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }

        public void onBattleRequestReject(BattleInfo battleInfo, BattleUser inviter, BattleUser invitee) {
        }
    }

    /**
     * resultMap holds one BattleCode per String key, so one request can report BATTLING for some
     * entries and SUCCESS for others.
     */
    public interface BattleRequestCallback {
        void onSuccess(BattleInfo battleInfo, Map<String, BattleCode> resultMap);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract void addObserver(Observer observer);

    public abstract void removeObserver(Observer observer);

    /**
     * timeout is passed separately from config.duration.
     */
    public abstract void requestBattle(BattleConfig config, List<String> userIdList, int timeout,
                                       BattleRequestCallback callback);

    /**
     * Takes both the battleId and a list of user ids.
     */
    public abstract void cancelBattleRequest(String battleId, List<String> userIdList,
                                             TUIRoomDefine.ActionCallback callback);

    public abstract void acceptBattle(String battleId, TUIRoomDefine.ActionCallback callback);

    public abstract void rejectBattle(String battleId, TUIRoomDefine.ActionCallback callback);

    public abstract void exitBattle(String battleId, TUIRoomDefine.ActionCallback callback);
}
