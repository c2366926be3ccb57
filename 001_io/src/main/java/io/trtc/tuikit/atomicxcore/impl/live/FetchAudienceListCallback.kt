/*
 * Merges the audience page returned by the room engine into the store's audienceListFlow, then
 * signals the optional CompletionHandler. On success the current list is copied, unseen users are
 * appended and the new list is published; on error a fallback code replaces a null error.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class FetchAudienceListCallback(
    private val store: LiveAudienceStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.GetUserListCallback {

    override fun onSuccess(result: TUIRoomDefine.UserListResult?) {
        store.logger.log(0, "Response: fetchAudienceList success")
        // Existing entries keep their order and fetched users go after them; a user already
        // present is not replaced with the fetched data.
        val currentList = store.audienceListFlow.value.toMutableList()
        result?.userInfoList?.let { userInfoList ->
            // Only users missing from the current list are added; the host is skipped
            val newUsers = userInfoList.filter { userInfo ->
                currentList.none { it.userID == userInfo.userId } && userInfo.userRole != TUIRoomDefine.Role.ROOM_OWNER
            }
            currentList.addAll(newUsers.map { LiveUserInfoMapper.userInfoToLiveUserInfo(it) })
        }
        store.audienceListFlow.value = currentList
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error?, message: String?) {
        store.logger.log(2, "Response: fetchAudienceList failed code=${error?.value}, message=$message")
        // A null error becomes FAILED's value and a null message becomes an empty string, so the
        // handler never receives null arguments.
        completionHandler?.onFailure(error?.value ?: TUICommonDefine.Error.FAILED.value, message ?: "")
    }
}
