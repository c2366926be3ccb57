/*
 * Keeps call participant state in MutableStateFlows and exposes read-only views of them through
 * observerState. On creation it registers a CallEventObserver with the call engine and, on the
 * main dispatcher, starts a LoginUserInfoCollector; both are given this store. Each update swaps
 * in new collections or copies rather than mutating the values already held, so collectors see a
 * changed value.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantState
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CallParticipantStoreImpl : CallParticipantStore() {
    /**
     * Single participant record. It starts with empty text fields, role and status None, and both
     * flags false; resetState restores those last four.
     */
    val participantInfoFlow = MutableStateFlow(
        CallParticipantInfo(
            "",
            "",
            "",
            "",
            TUICallDefine.Role.None,
            TUICallDefine.Status.None,
            false,
            false
        )
    )
    /**
     * Participants in insertion order. Each change sets a new set, because StateFlow emits only
     * when the new value differs by equals from the current one.
     */
    val participantsFlow = MutableStateFlow(LinkedHashSet<CallParticipantInfo>())
    val secondaryMapFlow = MutableStateFlow(mutableMapOf<String, Int>())
    val tertiaryMapFlow = MutableStateFlow(mutableMapOf<String, TUICommonDefine.NetworkQuality>())

    override var observerState = CallParticipantState(
        participantInfoFlow.asStateFlow(),
        participantsFlow.asStateFlow(),
        secondaryMapFlow.asStateFlow(),
        tertiaryMapFlow.asStateFlow()
    )

    init {
        val callEventObserver = CallEventObserver(this)
        val context = ContextProvider.getApplicationContext()
        val callEngine = TUICallEngine.createInstance(context)
        callEngine.addObserver(callEventObserver)
        CoroutineScope(Dispatchers.Main).launch { LoginUserInfoCollector(this@CallParticipantStoreImpl).collectLoginUserInfo() }
    }

    /**
     * Adds or updates a participant by id. For a known id, role and status are copied into that
     * entry and its position is kept, so updating b in [a, b] still gives [a, b]. For an unknown
     * id, nothing is added to participantsFlow here. A new info is filled and passed with this
     * store to FriendInfoFetchCallback through a getFriendsInfo request for that one id. A null
     * userId keeps the id set by the no-arg constructor.
     */
    fun upsertParticipant(userId: String?, role: TUICallDefine.Role, status: TUICallDefine.Status) {
        val isParticipantExisted = participantsFlow.value.any { participant -> participant.id == userId }
        if (!isParticipantExisted) {
            val participantInfo = CallParticipantInfo()
            if (userId != null) {
                participantInfo.id = userId
            }
            participantInfo.role = role
            participantInfo.status = status
            val idList = mutableListOf(participantInfo.id)
            V2TIMManager.getFriendshipManager().getFriendsInfo(
                idList,
                FriendListCallback(
                    FriendInfoFetchCallback(participantInfo, this)
                )
            )
        } else {
            participantsFlow.update { participantSet ->
                participantSet.map { participant ->
                    if (participant.id == userId) {
                        participant.copy(
                            role = role,
                            status = status
                        )
                    } else {
                        participant
                    }
                }.toCollection(LinkedHashSet())
            }
        }
    }

    fun resetState() {
        participantInfoFlow.update { participantInfo ->
            // keeps the first four fields, resets role, status and both flags
            participantInfo.copy(
                participantInfo.component1(),
                participantInfo.component2(),
                participantInfo.component3(),
                participantInfo.component4(),
                TUICallDefine.Role.None,
                TUICallDefine.Status.None,
                false,
                false
            )
        }
        participantsFlow.value = LinkedHashSet()
        secondaryMapFlow.value = mutableMapOf()
        tertiaryMapFlow.value = mutableMapOf()
    }

    fun removeParticipant(userId: String?) {
        // Null or empty ids are ignored; otherwise a filtered copy keeps the remaining
        // participants in their order.
        if (!userId.isNullOrEmpty()) {
            participantsFlow.value = participantsFlow.value.filter { participant ->
                participant.id != userId
            }.toCollection(LinkedHashSet())
        }
    }


    companion object {
        /**
         * Built by CallParticipantStoreFactory on first access, under a lock so concurrent first
         * callers share one instance.
         */
        val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED, CallParticipantStoreFactory)
    }
}
