/*
 * On a successful application response, logs whether it was accepted and has the CoGuestStoreImpl
 * drop that applicant's pending request by user ID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

class ResponseApplicationOnSuccess(
    private val owner: CoGuestStoreImpl,
    private val isAccept: Boolean,
    private val request: TUIRoomDefine.Request
) : () -> Unit {

    override fun invoke() {
        owner.localLogger.log(0, "Response: responseApplication onSuccess with isAccept=$isAccept")
        owner.removeApplicationRequest(request.userId)
    }
}
