/*
 * Passes the IM SDK's friend lookup result on to FriendInfoFetchCallback. Errors are forwarded
 * unchanged, and each result becomes a CallParticipantInfo.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo

class FriendListCallback(
    private val resultCallback: FriendInfoFetchCallback,
) : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
    override fun onError(code: Int, desc: String?) {
        resultCallback.onError(code, desc)
    }

    override fun onSuccess(list: List<V2TIMFriendInfoResult>) {
        if (list.isNotEmpty()) {
            val friendInfoList = mutableListOf<CallParticipantInfo>()
            for (i in list.indices) {
                // A result with no friend info still produces an entry, with every field set to an
                // empty string.
                val info = list[i].friendInfo

                friendInfoList.add(
                    CallParticipantInfo(
                        id = info?.userID ?: "",
                        remark = info?.friendRemark ?: "",
                        name = info?.userProfile?.nickName ?: "",
                        avatarUrl = info?.userProfile?.faceUrl ?: "",
                    )
                )
            }
            resultCallback.onSuccess(friendInfoList)
        } else {
            // An empty result is forwarded as an empty list, and FriendInfoFetchCallback then
            // falls back to the participant's own data.
            resultCallback.onSuccess(mutableListOf())
        }
    }
}
