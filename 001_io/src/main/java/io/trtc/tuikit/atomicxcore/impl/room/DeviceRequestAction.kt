/*
 * Deferred cleanup step: when invoked, it drops the application for the given device from the
 * participant store's request store, keyed by the request's user ID.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceType

internal class DeviceRequestAction(private val manager: RoomParticipantStoreImpl, private val device: DeviceType, private val request: TUIRoomDefine.Request): () -> Unit {
    override fun invoke() {
        manager.requestStore.removeApplication(device, request.userId)
    }
}
