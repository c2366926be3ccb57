/*
 * Adds the store's single user to the IM blacklist by suspending on the friendship manager's
 * callback, then marks blacklistState true and reports to the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun C2CSettingStoreImpl.addToBlacklist(handler: CompletionHandler?) {
    runCatching {
        val userIds = listOf(userID)
        suspendCancellableCoroutine<Unit> { cont ->
            V2TIMManager.getFriendshipManager().addToBlackList(userIds, FriendOperationCallback(cont))
        }
        // The state changes only after the callback resumes the coroutine. Because
        // handler.onSuccess runs inside runCatching, an ErrorCodeException it throws also reaches
        // handler.onFailure.
        blacklistState.value = true
        handler?.onSuccess()
    }.onFailure { e ->
        if (e !is ErrorCodeException) throw e
        handler?.onFailure(e.errorCode, e.errorMessage)
    }
}
