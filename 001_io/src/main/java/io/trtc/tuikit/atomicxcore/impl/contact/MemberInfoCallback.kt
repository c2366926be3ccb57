/*
 * Bridges the SDK's member-info callback to a coroutine. It converts each member through the store
 * and records the paging sequence on the store before resuming.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback

import io.trtc.tuikit.atomicxcore.api.contact.GroupMember
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

import kotlinx.coroutines.CancellableContinuation

class MemberInfoCallback(
    private val manager: GroupContactStore,
    private val continuation: CancellableContinuation<List<GroupMember>>,
) : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
    override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
        val list = result?.memberInfoList?.map { manager.toGroupMember(it) }.orEmpty()
        // This is written before resuming, so the caller sees the new sequence once it continues.
        // A null result gives an empty list and a sequence of 0.
        manager.nextSeq = result?.nextSeq ?: 0L
        continuation.resumeWith(Result.success(list))
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        // SDK errors are wrapped in ErrorCodeException, which the callers' onFailure branches
        // forward to their handlers.
        ResumeHelper.resumeWithError(ErrorCodeException(errorCode, errorMessage), continuation)
    }
}
