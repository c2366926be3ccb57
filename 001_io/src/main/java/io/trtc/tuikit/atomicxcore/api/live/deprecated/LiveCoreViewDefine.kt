/*
 * Defines the callback contracts of the deprecated live core view. ConnectionObserver covers
 * audience connections and cross-room connections, BattleObserver covers battles, and
 * BattleRequestCallback reports the result of a battle request. Every method of both observers has
 * an empty default body, so an implementer overrides only the events it needs. Nullability differs
 * from event to event, so each handler must check its own arguments.
 */
package io.trtc.tuikit.atomicxcore.api.live.deprecated

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleInfo
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.BattleUser
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager.ConnectionUser
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.UserInfo

/**
 * Callback interfaces of the deprecated live core view.
 */
class LiveCoreViewDefine {

    /**
     * Some events may pass null, such as onConnectedRoomsUpdated with a null roomList or a request
     * with a null roomInfo. Accepted, rejected and exited rooms always arrive non-null.
     */
    interface ConnectionObserver {
        fun onConnectedUsersUpdated(userList: List<UserInfo>, joinList: List<UserInfo>, leaveList: List<UserInfo>) {}
        fun onUserConnectionRequest(inviterUser: UserInfo) {}
        fun onUserConnectionCancelled(inviterUser: UserInfo) {}
        fun onUserConnectionAccepted(inviteeUser: UserInfo) {}
        fun onUserConnectionRejected(inviteeUser: UserInfo) {}
        fun onUserConnectionTimeout(inviterUser: UserInfo) {}
        fun onUserConnectionTerminated() {}
        fun onUserConnectionExited(inviterUser: UserInfo) {}
        fun onConnectedRoomsUpdated(roomList: List<ConnectionUser>?) {}
        fun onCrossRoomConnectionRequest(roomInfo: ConnectionUser?) {}
        fun onCrossRoomConnectionCancelled(roomInfo: ConnectionUser?) {}
        fun onCrossRoomConnectionAccepted(roomInfo: ConnectionUser) {}
        fun onCrossRoomConnectionRejected(roomInfo: ConnectionUser) {}
        fun onCrossRoomConnectionTimeout(inviter: ConnectionUser, invitee: ConnectionUser?) {}
        fun onCrossRoomConnectionExited(roomInfo: ConnectionUser) {}
        fun onRoomDismissed(roomId: String?) {}
    }

    /**
     * onBattleStarted always gets a BattleInfo, while onBattleEnded may get null. Each request
     * event carries a non-null battleId, but either the inviter or the invitee may be null.
     */
    interface BattleObserver {
        fun onBattleStarted(battleInfo: BattleInfo) {}
        fun onBattleEnded(battleInfo: BattleInfo?) {}
        fun onUserJoinBattle(battleId: String?, battleUser: BattleUser?) {}
        fun onUserExitBattle(battleId: String?, battleUser: BattleUser?) {}
        fun onBattleScoreChanged(battleId: String?, battleUserList: List<BattleUser>?) {}
        fun onBattleRequestReceived(battleId: String, inviter: BattleUser?, invitee: BattleUser?) {}
        fun onBattleRequestCancelled(battleId: String, inviter: BattleUser?, invitee: BattleUser?) {}
        fun onBattleRequestTimeout(battleId: String, inviter: BattleUser?, invitee: BattleUser?) {}
        fun onBattleRequestAccept(battleId: String, inviter: BattleUser?, invitee: BattleUser?) {}
        fun onBattleRequestReject(battleId: String, inviter: BattleUser?, invitee: BattleUser?) {}
    }

    /**
     * Neither method has a default, so every implementation must handle both outcomes. On success
     * it gets the battle ID and the IDs of the users the request went to.
     */
    interface BattleRequestCallback {
        fun onSuccess(battleId: String, requestedUserIdList: List<String>)
        fun onError(error: TUICommonDefine.Error, message: String)
    }
}
