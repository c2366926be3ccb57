/*
 * Turns call-engine callbacks into updates on the shared participant store, which holds the set of
 * participants in participantsFlow, the local user's own entry in participantInfoFlow, and maps of
 * volume and network quality per user. An incoming call adds the caller and callees as Waiting. An
 * outgoing invite adds the local user as Caller when the set is still empty. When the call begins,
 * the local entry moves to Accept. Users who reject, don't answer, are busy or leave are removed
 * one at a time, while call end, failure to connect, being kicked offline and an expired signature
 * each clear the whole store through resetState.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.Role
import com.tencent.cloud.tuikit.engine.call.TUICallDefine.Status
import com.tencent.cloud.tuikit.engine.call.TUICallObserver
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import kotlinx.coroutines.flow.update

class CallEventObserver(private val callStore: CallParticipantStoreImpl) : TUICallObserver() {
    override fun onCallReceived(
        callId: String?,
        callerId: String?,
        calleeIdList: List<String>?,
        mediaType: TUICallDefine.MediaType?,
        info: TUICallDefine.CallObserverExtraInfo?
    ) {
        CallLogReporter.log(
            0,
            "onCallReceived, callId: $callId callerId: $callerId calleeIdList: $calleeIdList mediaType: $mediaType info: $info"
        )
        // A call with unknown media or no callees is logged and dropped before any change to the
        // store.
        if (mediaType == TUICallDefine.MediaType.Unknown || calleeIdList.isNullOrEmpty()) {
            CallLogReporter.log(
                2,
                "mediaType is unknown or calleeIdList is empty"
            )
            return
        }
        // The cut-off includes 9: a call with 8 callees goes ahead, but a call with 9 or more is
        // logged and ignored, and the store is left untouched.
        if (calleeIdList.size >= 9) {
            CallLogReporter.log(
                2,
                "The user is limited to 9. For larger conference calls, try using TUIRoomKit"
            )
            return
        }
        // A null or empty caller id is skipped, so the callees are still added, just without a
        // caller entry.
        if (!callerId.isNullOrEmpty()) {
            callStore.upsertParticipant(
                callerId,
                Role.Caller,
                Status.Waiting
            )
        }
        for (userId in calleeIdList) {
            callStore.upsertParticipant(
                userId,
                Role.Called,
                Status.Waiting
            )
        }
        // After the participants are added, the local user is marked as the called side; this
        // callback does not change its id.
        callStore.participantInfoFlow.update {
            it.copy(role = Role.Called, status = Status.Waiting)
        }
    }

    override fun onCallNotConnected(
        callId: String?,
        mediaType: TUICallDefine.MediaType?,
        reason: TUICallDefine.CallEndReason?,
        userId: String?,
        info: TUICallDefine.CallObserverExtraInfo?
    ) {
        CallLogReporter.log(
            0,
            "onCallNotConnected, callId: $callId mediaType: $mediaType reason: $reason userId: $userId, info: $info"
        )
        // Failure to connect clears every participant and the local entry, not only the user named
        // in the callback.
        callStore.resetState()
    }

    override fun onCallBegin(
        callId: String?,
        mediaType: TUICallDefine.MediaType?,
        info: TUICallDefine.CallObserverExtraInfo?
    ) {
        CallLogReporter.log(
            0,
            "onCallBegin, callId: $callId mediaType: $mediaType info: $info"
        )
        // Only the entry whose id equals the local user's id moves to Accept. Remote callees keep
        // their status until onUserJoin adds them again as Accept. The result is rebuilt as a
        // LinkedHashSet, so participants keep their order.
        callStore.participantsFlow.update { participants ->
            participants.map {
                var current = it
                if (it.id == callStore.participantInfoFlow.value.id) {
                    current = current.copy(status = Status.Accept)
                }
                current
            }.toCollection(LinkedHashSet())
        }
        callStore.participantInfoFlow.update {
            it.copy(status = Status.Accept)
        }
    }

    override fun onCallEnd(
        callId: String?,
        mediaType: TUICallDefine.MediaType?,
        reason: TUICallDefine.CallEndReason?,
        userId: String?,
        totalTime: Long,
        info: TUICallDefine.CallObserverExtraInfo?
    ) {
        CallLogReporter.log(
            0,
            "onCallEnd, callId: $callId mediaType: $mediaType reason: $reason userId: $userId totalTime: $totalTime info: $info"
        )
        callStore.resetState()
    }

    override fun onUserReject(userId: String?) {
        CallLogReporter.log(
            0,
            "onUserReject, userId: $userId"
        )
        // Reject, no response, busy and leave all use this same removal, and the nullable id is
        // passed on without a check.
        callStore.removeParticipant(userId)
    }

    override fun onUserNoResponse(userId: String?) {
        CallLogReporter.log(
            0,
            "onUserNoResponse, userId: $userId"
        )
        callStore.removeParticipant(userId)
    }

    override fun onUserLineBusy(userId: String?) {
        CallLogReporter.log(
            0,
            "onUserLineBusy, userId: $userId"
        )
        callStore.removeParticipant(userId)
    }

    override fun onUserJoin(userId: String?) {
        CallLogReporter.log(
            0,
            "onUserJoin, userId: $userId"
        )
        // Null or empty ids are ignored, so no participant with a blank id is added.
        if (userId.isNullOrEmpty()) {
            return
        }
        callStore.upsertParticipant(
            userId,
            Role.Called,
            Status.Accept
        )
    }

    override fun onUserLeave(userId: String?) {
        CallLogReporter.log(
            0,
            "onUserLeave, userId: $userId"
        )
        callStore.removeParticipant(userId)
    }

    override fun onUserInviting(userId: String?) {
        CallLogReporter.log(
            0,
            "onUserInviting, userId: $userId"
        )
        if (userId.isNullOrEmpty()) {
            return
        }
        // An empty set means this invite starts an outgoing call. The local entry is first
        // switched to Caller, and its id is then read back to add the local user before the
        // invitee. Later invites, when the set is not empty, only add the invitee.
        if (callStore.participantsFlow.value.isEmpty()) {
            callStore.participantInfoFlow.update {
                it.copy(role = Role.Caller, status = Status.Waiting)
            }
            callStore.upsertParticipant(
                callStore.participantInfoFlow.value.id,
                Role.Caller,
                Status.Waiting
            )
        }
        callStore.upsertParticipant(
            userId,
            Role.Called,
            Status.Waiting
        )
    }

    override fun onUserVideoAvailable(userId: String, isVideoAvailable: Boolean) {
        CallLogReporter.log(
            0,
            "onUserVideoAvailable, userId: $userId, isVideoAvailable: $isVideoAvailable"
        )
        // Only the matching entry whose camera state differs is copied. If nothing changes, the
        // rebuilt set equals the old one, and StateFlow's equality check sends out no new value.
        callStore.participantsFlow.update { participants ->
            participants.map {
                if (it.id == userId && it.isCameraOpened != isVideoAvailable) {
                    it.copy(isCameraOpened = isVideoAvailable)
                } else it
            }.toCollection(LinkedHashSet())
        }
        // 同步自身参与者信息中的摄像头状态
        if (userId == callStore.participantInfoFlow.value.id) {
            // The local entry is kept outside the set, so it is compared and updated on its own;
            // the inequality check skips a copy that would change nothing.
            if (callStore.participantInfoFlow.value.isCameraOpened != isVideoAvailable) {
                callStore.participantInfoFlow.update {
                    it.copy(isCameraOpened = isVideoAvailable)
                }
            }
        }
    }

    override fun onUserAudioAvailable(userId: String, isAudioAvailable: Boolean) {
        CallLogReporter.log(
            0,
            "onUserAudioAvailable, userId: $userId, isAudioAvailable: $isAudioAvailable"
        )
        // This follows the same pattern as the camera update, but for the microphone flag.
        callStore.participantsFlow.update { participants ->
            participants.map {
                if (it.id == userId && it.isMicrophoneOpened != isAudioAvailable) {
                    it.copy(isMicrophoneOpened = isAudioAvailable)
                } else it
            }.toCollection(LinkedHashSet())
        }
        // 同步自身参与者信息中的麦克风状态
        if (userId == callStore.participantInfoFlow.value.id) {
            if (callStore.participantInfoFlow.value.isMicrophoneOpened != isAudioAvailable) {
                callStore.participantInfoFlow.update {
                    it.copy(isMicrophoneOpened = isAudioAvailable)
                }
            }
        }
    }

    override fun onUserVoiceVolumeChanged(map: MutableMap<String, Int>?) {
        // The map from the engine replaces the previous volume map as a whole; a null map leaves
        // the last map in place.
        map?.let {
            callStore.secondaryMapFlow.value = it
        }
    }

    override fun onUserNetworkQualityChanged(networkQualityList: MutableList<TUICommonDefine.NetworkQualityInfo>?) {
        // New qualities are merged into the existing map. Users missing from this list keep their
        // last value, and if one user appears twice, the later entry wins. A null or empty list is
        // ignored.
        networkQualityList?.takeIf { it.isNotEmpty() }?.run {
            callStore.tertiaryMapFlow.update { currentMap ->
                currentMap.toMutableMap().apply {
                    for (info in this@run) {
                        this[info.userId] = info.quality
                    }
                }
            }
        }
    }


    override fun onKickedOffline() {
        CallLogReporter.log(
            0,
            "onKickedOffline"
        )
        callStore.resetState()
    }

    override fun onUserSigExpired() {
        CallLogReporter.log(
            0,
            "onUserSigExpired"
        )
        callStore.resetState()
    }

}
