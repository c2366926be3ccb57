/*
 * Callable that reports a processed device request to a listener, converting the stored request
 * with toDeviceRequestInfo and the stored user info with toRoomUser on each invocation.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener

class DeviceRequestProcessedNotifier(
    private val request: TUIRoomDefine.Request,
    private val userInfo: TUIRoomDefine.UserInfo,
) : (RoomParticipantListener) -> Unit {
    override fun invoke(listener: RoomParticipantListener) {
        listener.onDeviceRequestProcessed(RoomConverters.toDeviceRequestInfo(request), RoomConverters.toRoomUser(userInfo))
    }
}
