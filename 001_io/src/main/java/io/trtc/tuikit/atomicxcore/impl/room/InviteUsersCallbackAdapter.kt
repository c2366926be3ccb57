/*
 * Adapts the engine's invite-users result to the API handler: on success each user's engine
 * invitation code is translated to the matching API code under the same key, and on failure the
 * engine error code and message are forwarded. A null handler drops both outcomes.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager
import io.trtc.tuikit.atomicxcore.api.room.CallUserToRoomCompletionHandler
import io.trtc.tuikit.atomicxcore.api.room.InvitationCode

internal class InviteUsersCallbackAdapter(
    private val handler: CallUserToRoomCompletionHandler?
) : TUIConferenceInvitationManager.InviteUsersCallback {
    override fun onSuccess(resultMap: Map<String, TUIConferenceInvitationManager.InvitationCode>) {
        val completionMap = resultMap.mapValues { (_, code) ->
            when (code) {
                TUIConferenceInvitationManager.InvitationCode.SUCCESS -> InvitationCode.SUCCESS
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST -> InvitationCode.ALREADY_IN_INVITATION_LIST
                TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE -> InvitationCode.ALREADY_IN_CONFERENCE
            }
        }
        handler?.onSuccess(completionMap.toMutableMap())
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        handler?.onFailure(error.value, message)
    }
}
