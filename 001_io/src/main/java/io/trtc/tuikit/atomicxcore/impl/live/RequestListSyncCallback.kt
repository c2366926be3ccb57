/*
 * Loads pending requests into the co-guest store: each becomes a user entry in the observable
 * application list, and the raw request is indexed by user ID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

internal class RequestListSyncCallback(
    private val store: CoGuestStoreImpl,
) : TUIRoomDefine.RequestListCallback {

    override fun onSuccess(requestList: MutableList<TUIRoomDefine.Request>) {
        requestList.forEach { request ->
            val appList = store.applicationList.value.toMutableList()
            appList.add(LiveUserInfoMapper.requestToLiveUserInfo(request))
            store.applicationList.value = appList
            store.applicationRequests[request.userId] = request
        }
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
    }
}
