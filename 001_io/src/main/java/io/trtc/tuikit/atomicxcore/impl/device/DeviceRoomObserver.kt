/*
 * Listens to room engine events and keeps only those about the local user. It writes screen-share
 * status, audio level and network info into the DeviceStoreImpl flows. The local user id is read
 * from getSelfInfo on every event, not cached.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus

internal class DeviceRoomObserver(private val store: DeviceStoreImpl) : TUIRoomObserver() {

    override fun onUserVideoStateChanged(
        userID: String,
        streamType: TUIRoomDefine.VideoStreamType,
        hasVideo: Boolean,
        reason: TUIRoomDefine.ChangeReason
    ) {
        // Camera stream changes are ignored here; only the local screen stream toggles
        // screenShareStatus.
        if (userID == TUIRoomEngine.getSelfInfo().userId && streamType == TUIRoomDefine.VideoStreamType.SCREEN_STREAM) {
            store.screenShareStatus.value = if (hasVideo) DeviceStatus.ON else DeviceStatus.OFF
        }
    }

    override fun onUserVoiceVolumeChanged(volumeMap: Map<String, Int>) {
        val volume = volumeMap[TUIRoomEngine.getSelfInfo().userId]
        // If the map has no entry for the local user, the last audio level stays as it was.
        if (volume != null) {
            store.audioLevel.value = volume
        }
    }

    override fun onUserNetworkQualityChanged(networkQualityList: Map<String, TUICommonDefine.NetworkInfo>?) {
        val selfNetworkInfo = networkQualityList?.get(TUIRoomEngine.getSelfInfo().userId) ?: return
        store.networkInfo.value = DeviceConverter.toNetworkInfo(selfNetworkInfo)
    }
}
