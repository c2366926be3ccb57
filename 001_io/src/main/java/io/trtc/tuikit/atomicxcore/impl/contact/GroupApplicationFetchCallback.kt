/*
 * Handles the result of fetching group applications. It stores the unread count, maps each SDK
 * application to a GroupApplicationInfo, replaces the store's list wholesale, and then reports
 * success. A failure with code 6015 starts a new fetch with a fresh callback that carries the same
 * completion, so the caller hears only from the final attempt.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMGroupApplicationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledResult
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationHandledStatus
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationInfo
import io.trtc.tuikit.atomicxcore.api.contact.GroupApplicationType

internal class GroupApplicationFetchCallback(
    private val store: ContactListStoreImpl,
    private val completion: CompletionHandler?
) : V2TIMValueCallback<V2TIMGroupApplicationResult> {

    override fun onSuccess(result: V2TIMGroupApplicationResult?) {
        // This runs before the null check below, so a result without a list still updates the
        // count; a null result sets the count to zero.
        store.groupApplicationUnreadCount.value = (result?.unreadCount ?: 0).toInt()
        result?.groupApplicationList?.let { applications ->
            val infoList = applications.map { application ->
                val id = buildString {
                    append(application.groupID).append("_")
                    append(application.applicationType).append("_")
                    append(application.addTime).append("_")
                    append(application.fromUser ?: "").append("_")
                    append(application.toUser ?: "")
                }
                GroupApplicationInfo(
                    applicationID = id,
                    groupID = application.groupID!!,
                    fromUser = application.fromUser,
                    fromUserNickname = application.fromUserNickName,
                    fromUserAvatarURL = application.fromUserFaceUrl,
                    toUser = application.toUser,
                    addTime = application.addTime,
                    requestMsg = application.requestMsg,
                    handledMsg = application.handledMsg,
                    handledStatus = GroupApplicationHandledStatus.parse(application.handleStatus),
                    handledResult = GroupApplicationHandledResult.parse(application.handleResult),
                    type = GroupApplicationType.parse(application.applicationType),
                    application = application
                )
            }
            store.groupApplicationList.value = infoList
        }
        // Success is reported even when the result or its list is null.
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        // Error code 6015 triggers another fetch of the list
        if (code == 6015) {
            V2TIMManager.getGroupManager().getGroupApplicationList(
                GroupApplicationFetchCallback(store, completion)
            )
        } else {
            completion?.onFailure(code, desc ?: "Get friend application list failed")
        }
    }
}
