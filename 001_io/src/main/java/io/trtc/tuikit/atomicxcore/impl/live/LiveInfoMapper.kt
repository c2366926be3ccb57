/*
 * Converts live-room descriptions in both directions between the engine's
 * TUILiveListManager.LiveInfo and the public LiveInfo. toLiveInfo replaces engine nulls with empty
 * strings or an empty list. It also fills the last two public fields with fixed values.
 * toEngineLiveInfo copies the fields back and builds a nested TUIRoomDefine.RoomInfo from the same
 * source. The FREE/FREE_TO_TAKE and APPLY/APPLY_TO_TAKE seat-mode pairing is written out in three
 * when blocks, so adding a mode means editing each of them.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode

/**
 * Convert engine LiveInfo to public LiveInfo.
 */
internal fun TUILiveListManager.LiveInfo.toLiveInfo(): LiveInfo {
    // The engine keeps owner ID, name and avatar as flat fields; here they are regrouped into one
    // LiveUserInfo, and any missing value becomes an empty string.
    val liveOwner = LiveUserInfo().apply {
        userID = ownerId ?: ""
        userName = ownerName ?: ""
        avatarURL = ownerAvatarUrl ?: ""
    }
    val takeSeatMode = when (this@toLiveInfo.seatMode) {
        TUIRoomDefine.SeatMode.FREE_TO_TAKE -> TakeSeatMode.FREE
        TUIRoomDefine.SeatMode.APPLY_TO_TAKE -> TakeSeatMode.APPLY
    }
    // The arguments are positional, so their order must match LiveInfo's constructor; the last two
    // are always true and an empty map rather than anything read from the engine.
    return LiveInfo(
        roomId ?: "",
        name ?: "",
        this@toLiveInfo.notice ?: "",
        this@toLiveInfo.isMessageDisableForAllUser,
        this@toLiveInfo.isPublicVisible,
        this@toLiveInfo.isSeatEnabled,
        this@toLiveInfo.keepOwnerOnSeat,
        this@toLiveInfo.maxSeatCount,
        takeSeatMode,
        this@toLiveInfo.seatLayoutTemplateId,
        this@toLiveInfo.coverUrl ?: "",
        this@toLiveInfo.backgroundUrl ?: "",
        this@toLiveInfo.categoryList ?: emptyList(),
        this@toLiveInfo.activityStatus,
        liveOwner,
        this@toLiveInfo.createTime,
        this@toLiveInfo.viewCount,
        true,
        emptyMap()
    )
}

/**
 * Convert public LiveInfo to engine LiveInfo.
 */
internal fun LiveInfo.toEngineLiveInfo(): TUILiveListManager.LiveInfo {
    // Public values are assigned as they stand, with no null-to-empty defaults; totalViewerCount
    // goes to viewCount, and liveOwner is split back into three owner fields.
    return TUILiveListManager.LiveInfo().also { engineLiveInfo ->
        engineLiveInfo.roomId = this.liveID
        engineLiveInfo.name = this.liveName
        engineLiveInfo.notice = this.notice
        engineLiveInfo.isMessageDisableForAllUser = this.isMessageDisable
        engineLiveInfo.isPublicVisible = this.isPublicVisible
        engineLiveInfo.isSeatEnabled = this.isSeatEnabled
        engineLiveInfo.keepOwnerOnSeat = this.keepOwnerOnSeat
        engineLiveInfo.maxSeatCount = this.maxSeatCount
        engineLiveInfo.seatMode = when (this.seatMode) {
            TakeSeatMode.FREE -> TUIRoomDefine.SeatMode.FREE_TO_TAKE
            TakeSeatMode.APPLY -> TUIRoomDefine.SeatMode.APPLY_TO_TAKE
        }
        engineLiveInfo.seatLayoutTemplateId = this.seatLayoutTemplateID
        engineLiveInfo.coverUrl = this.coverURL
        engineLiveInfo.backgroundUrl = this.backgroundURL
        engineLiveInfo.categoryList = this.categoryList
        engineLiveInfo.activityStatus = this.activityStatus
        engineLiveInfo.ownerId = this.liveOwner.userID
        engineLiveInfo.ownerName = this.liveOwner.userName
        engineLiveInfo.ownerAvatarUrl = this.liveOwner.avatarURL
        engineLiveInfo.createTime = this.createTime
        engineLiveInfo.viewCount = this.totalViewerCount

        // RoomInfo gets only the ID, owner, name, message flag, seat settings and create time;
        // notice, images, categories, activity status and view count are left out of it.
        engineLiveInfo.roomInfo = TUIRoomDefine.RoomInfo().apply {
            // The this@toEngineLiveInfo label is needed because inside apply, names such as roomId
            // and ownerId would otherwise refer to the RoomInfo being built.
            roomId = this@toEngineLiveInfo.liveID
            ownerId = this@toEngineLiveInfo.liveOwner.userID
            ownerName = this@toEngineLiveInfo.liveOwner.userName
            ownerAvatarUrl = this@toEngineLiveInfo.liveOwner.avatarURL
            name = this@toEngineLiveInfo.liveName
            isMessageDisableForAllUser = this@toEngineLiveInfo.isMessageDisable
            isSeatEnabled = this@toEngineLiveInfo.isSeatEnabled
            keepOwnerOnSeat = this@toEngineLiveInfo.keepOwnerOnSeat
            maxSeatCount = this@toEngineLiveInfo.maxSeatCount
            seatMode = when (this@toEngineLiveInfo.seatMode) {
                TakeSeatMode.FREE -> TUIRoomDefine.SeatMode.FREE_TO_TAKE
                TakeSeatMode.APPLY -> TUIRoomDefine.SeatMode.APPLY_TO_TAKE
            }
            createTime = this@toEngineLiveInfo.createTime
        }
    }
}
