/*
 * Keeps the one-to-one chat settings for a single peer user as state flows, and changes them
 * through the IM SDK. Each write operation launches a coroutine on the main dispatcher and
 * suspends on one SDK callback. It updates the matching flow only after success, then reports to
 * the optional CompletionHandler. Mute state can also change from outside: the constructor
 * subscribes to a dispatcher topic and registers a conversation listener. Readers observe only the
 * read-only views in c2cSettingState.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingState
import io.trtc.tuikit.atomicxcore.api.contact.C2CSettingStore
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.FeatureUsageCallback
import io.trtc.tuikit.atomicxcore.impl.common.KeyValueListener
import io.trtc.tuikit.atomicxcore.impl.common.WeakConversationListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class C2CSettingStoreImpl(userID: String) : C2CSettingStore(userID) {
    companion object {
        @JvmField
        var instanceCount = 0
    }

    /**
     * The constructor value is the only target of every SDK call here and forms the "c2c_"
     * conversation ID matched in onMuteChanged.
     */
    override val userID: String = userID

    /**
     * Coroutines launched here run on the main thread, so the flow writes and the handler
     * callbacks inside them happen there.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * These flows are internal, so package code given this store, such as LoadContactInfoAction,
     * can write them; outside readers get only the views in settingState.
     */
    internal val nicknameState = MutableStateFlow("")
    internal val avatarState = MutableStateFlow("")
    internal val signatureState = MutableStateFlow("")
    internal val remarkState = MutableStateFlow("")
    @JvmField internal val muteState = MutableStateFlow(false)
    @JvmField internal val pinnedState = MutableStateFlow(false)
    internal val friendState = MutableStateFlow(false)
    private val forbiddenState = MutableStateFlow(false)
    internal val blacklistState = MutableStateFlow(false)
    /**
     * Wraps each mutable flow with asStateFlow, so holders of c2cSettingState can observe values
     * but not assign them.
     */
    private val settingState = C2CSettingState(
        nickname = nicknameState.asStateFlow(),
        avatarURL = avatarState.asStateFlow(),
        signature = signatureState.asStateFlow(),
        remark = remarkState.asStateFlow(),
        isNotDisturb = muteState.asStateFlow(),
        isPinned = pinnedState.asStateFlow(),
        isContact = friendState.asStateFlow(),
        isInBlacklist = blacklistState.asStateFlow()
    )

    /**
     * These fields keep the registered listener objects referenced for as long as the store lives.
     */
    @Volatile
    private var conversationListener: ConversationListener? = null
    @Volatile
    private var muteListener: KeyValueListener? = null

    /**
     * The ConversationListener is assigned to the field before it is wrapped and registered, so
     * the field and the SDK registration refer to the same instance.
     */
    init {
        conversationListener = ConversationListener(this)
        val listener = WeakConversationListener(conversationListener!!)
        V2TIMManager.getConversationManager().addConversationListener(listener)
        muteListener = KeyValueListener { _, data -> onMuteChanged(data) }
        EventDispatcher.subscribe("onConversationMutedChanged", muteListener!!)
    }

    override val c2cSettingState: C2CSettingState
        get() = settingState

    /**
     * Malformed events return silently. For example, with userID "alice", the event
     * {conversationID: "c2c_alice", mute: true} sets muteState to true. An event for "c2c_bob", a
     * missing key or a non-Boolean mute leaves the state unchanged.
     */
    private fun onMuteChanged(data: Any) {
        val map = data as? Map<*, *> ?: return
        val conversationId = map["conversationID"] as? String ?: return
        val isMuted = map["mute"] as? Boolean ?: return
        val target = "c2c_$userID"
        if (conversationId == target) {
            muteState.value = isMuted
        }
    }

    /**
     * Turns the callback-based setFriendInfo into a suspend call that returns on success and
     * throws ErrorCodeException with the SDK code and description on error.
     */
    private suspend fun setFriendRemark(userID: String, remark: String) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val info = V2TIMFriendInfo()
            info.userID = userID
            info.friendRemark = remark
            V2TIMManager.getFriendshipManager().setFriendInfo(info, object : V2TIMCallback {
                override fun onSuccess() {
                    // Resuming a continuation that was already resumed throws, so late or repeated
                    // callbacks are ignored once it is cancelled or completed.
                    if (continuation.isCancelled || continuation.isCompleted) return
                    continuation.resume(Unit)
                }

                override fun onError(code: Int, desc: String?) {
                    if (continuation.isCancelled || continuation.isCompleted) return
                    continuation.resumeWithException(ErrorCodeException(code, desc))
                }
            })
        }
    }

    /**
     * remarkState changes only after the SDK confirms. On failure it keeps its old value, and only
     * the handler learns the error.
     */
    override fun setUserRemark(remark: String, handler: CompletionHandler?) {
        scope.launch {
            try {
                setFriendRemark(userID, remark)
                remarkState.value = remark
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    /** 添加黑名单 / 本地状态 */
    override fun addToBlacklist(handler: CompletionHandler?) {
        scope.launch {
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    V2TIMManager.getFriendshipManager().addToBlackList(listOf(userID), object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                        override fun onSuccess(result: List<V2TIMFriendOperationResult>?) {
                            if (continuation.isCancelled || continuation.isCompleted) return
                            // Only the first per-user result is checked. A null or empty result
                            // list counts as code 0, which is success. A nonzero code such as 5
                            // fails with that entry's resultInfo, or "unknown error" if it has
                            // none.
                            val code = result?.getOrNull(0)?.resultCode ?: 0
                            if (code == 0) {
                                continuation.resume(Unit)
                            } else {
                                continuation.resumeWithException(
                                    ErrorCodeException(code, result?.getOrNull(0)?.resultInfo ?: "unknown error")
                                )
                            }
                        }

                        override fun onError(code: Int, desc: String?) {
                            if (continuation.isCancelled || continuation.isCompleted) return
                            continuation.resumeWithException(ErrorCodeException(code, desc))
                        }
                    })
                }
                // Set only after the suspension returns normally, so a thrown ErrorCodeException
                // skips both this write and onSuccess.
                blacklistState.value = true
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    /** 移除黑名单 / 本地状态 */
    override fun removeFromBlacklist(handler: CompletionHandler?) {
        scope.launch {
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    V2TIMManager.getFriendshipManager().deleteFromBlackList(listOf(userID), object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                        override fun onSuccess(result: List<V2TIMFriendOperationResult>?) {
                            if (continuation.isCancelled || continuation.isCompleted) return
                            val code = result?.getOrNull(0)?.resultCode ?: 0
                            if (code == 0) {
                                continuation.resume(Unit)
                            } else {
                                continuation.resumeWithException(
                                    ErrorCodeException(code, result?.getOrNull(0)?.resultInfo ?: "unknown error")
                                )
                            }
                        }

                        override fun onError(code: Int, desc: String?) {
                            if (continuation.isCancelled || continuation.isCompleted) return
                            continuation.resumeWithException(ErrorCodeException(code, desc))
                        }
                    })
                }
                // Cleared only after the same first-result check as addToBlacklist passes.
                blacklistState.value = false
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun deleteFriend(handler: CompletionHandler?) {
        scope.launch {
            try {
                // friendState is cleared only after the SDK and the per-user result both report
                // success.
                suspendCancellableCoroutine<Unit> { continuation ->
                    V2TIMManager.getFriendshipManager().deleteFromFriendList(
                        listOf(userID),
                        V2TIMFriendInfo.V2TIM_FRIEND_TYPE_SINGLE,
                        object : V2TIMValueCallback<List<V2TIMFriendOperationResult>> {
                            override fun onSuccess(result: List<V2TIMFriendOperationResult>?) {
                                if (continuation.isCancelled || continuation.isCompleted) return
                                // As in the blacklist calls, a missing result is treated as
                                // success, and only the first entry's resultCode decides the
                                // outcome.
                                val code = result?.getOrNull(0)?.resultCode ?: 0
                                if (code == 0) {
                                    continuation.resume(Unit)
                                } else {
                                    continuation.resumeWithException(
                                        ErrorCodeException(code, result?.getOrNull(0)?.resultInfo ?: "unknown error")
                                    )
                                }
                            }

                            override fun onError(code: Int, desc: String?) {
                                if (continuation.isCancelled || continuation.isCompleted) return
                                continuation.resumeWithException(ErrorCodeException(code, desc))
                            }
                        }
                    )
                }
                friendState.value = false
                handler?.onSuccess()
            } catch (e: ErrorCodeException) {
                handler?.onFailure(e.errorCode, e.errorMessage)
            }
        }
    }

    override fun fetchUserInfo(handler: CompletionHandler?) {
        val featureType = 1
        val apiParams = JSONObject().apply {
            put("UIComponentType", 1009L)
            put("UIFeatureType", featureType.toLong())
        }
        // The usage report is not awaited. Its outcome goes to FeatureUsageCallback rather than
        // the handler, and it does not gate the fetch launched below.
        V2TIMManager.getInstance().callExperimentalAPI(
            "reportTUIFeatureUsage",
            apiParams.toString(),
            FeatureUsageCallback()
        )
        // One fetch fills the profile, the receive option, the pinned state and the friend fields.
        scope.launch {
            // The handler is passed through, so reporting success or failure for the fetch is left
            // to LoadContactInfoAction.
            LoadContactInfoAction(this@C2CSettingStoreImpl, handler)()
        }
    }

    override fun checkBlacklistStatus(handler: CompletionHandler?) {
        // Unlike the other operations, this one does not use the coroutine scope, so the state
        // write and handler call run on whichever thread the SDK calls back on.
        V2TIMManager.getFriendshipManager().getBlackList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(list: List<V2TIMFriendInfo>?) {
                // Fetches the whole blacklist and scans it. A list containing an entry with this
                // userID gives true, and a null list or no match gives false.
                blacklistState.value = list?.find { it.userID == userID } != null
                handler?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                // A null SDK description is passed to the handler as an empty string.
                handler?.onFailure(code, desc ?: "")
            }
        })
    }

}
