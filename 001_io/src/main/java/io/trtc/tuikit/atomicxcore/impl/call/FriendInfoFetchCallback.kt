/*
 * Completes a friend-profile lookup for one participant and then adds that participant to the
 * store's set, whether the lookup succeeds or fails. On success, the participant object itself is
 * changed before it is added.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import kotlinx.coroutines.flow.update

class FriendInfoFetchCallback(
    private val participant: CallParticipantInfo,
    private val callStore: CallParticipantStoreImpl,
) : TUICommonDefine.ValueCallback<List<CallParticipantInfo>> {

    override fun onError(code: Int, desc: String?) {
        CallLogReporter.log(
            2,
            "getFriendsInfo fail, errCode: $code errMsg: $desc"
        )
        // On failure, the participant is added with the name and avatar it already had.
        callStore.participantsFlow.update { currentSet ->
            (currentSet + participant).toCollection(LinkedHashSet())
        }
    }

    override fun onSuccess(data: List<CallParticipantInfo>) {
        // An empty result keeps the participant's own name and avatar.
        val info = data.getOrElse(0) { participant }
        // The display name uses the remark first, then the nickname, then the id. For example, an
        // empty remark with a non-empty name shows the name, and when both are empty the id is
        // shown.
        participant.name =
            if (info.remark.isNotEmpty()) info.remark else if (info.name.isNotEmpty()) info.name else info.id
        participant.avatarUrl = info.avatarUrl
        callStore.participantsFlow.update { currentSet ->
            (currentSet + participant).toCollection(LinkedHashSet())
        }
    }
}
