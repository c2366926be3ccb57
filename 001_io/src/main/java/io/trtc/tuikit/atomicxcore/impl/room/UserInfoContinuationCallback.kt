/*
 * Adapts the engine's user-info callback to a suspended coroutine, resuming it with the user's
 * name card on success.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UserInfoContinuationCallback(
    private val continuation: CancellableContinuation<String>,
    private val owner: RoomParticipantStoreImpl
) : TUIRoomDefine.GetUserInfoCallback {
    override fun onSuccess(userInfo: TUIRoomDefine.UserInfo) {
        continuation.resume(userInfo.nameCard)
    }

    /**
     * A failure is logged through the owner's logger and the coroutine is resumed with an empty
     * string instead of an exception, so the waiting caller continues either way.
     */
    override fun onError(error: TUICommonDefine.Error, message: String) {
        owner.logger.sendLog(2, "getRoomUser onError: $error, $message")
        continuation.resume("")
    }
}
