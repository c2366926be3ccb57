/*
 * Adapts a CompletionHandler into a TUILiveConnectionManager.ConnectionRequestCallback for one
 * fixed user. Both outcomes report through a one-entry map keyed by that user id. Failures whose
 * code matches a known ConnectionCode are still delivered through onSuccess, and only unmatched
 * codes reach onError. A null callback makes every call a no-op.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/**
 * 把atomicx的CompletionHandler适配为TUILiveConnectionManager的回调，并负责错误码转换
 */
class ConnectionCompletionHandler(
    private val userId: String,
    private val callback: TUILiveConnectionManager.ConnectionRequestCallback?
) : CompletionHandler {

    /**
     * Plain success is reported as SUCCESS for the stored user.
     */
    override fun onSuccess() {
        val map = LinkedHashMap<String, TUILiveConnectionManager.ConnectionCode>()
        map[userId] = TUILiveConnectionManager.ConnectionCode.SUCCESS
        callback?.onSuccess(map)
    }

    override fun onFailure(errorCode: Int, desc: String) {
        val map = LinkedHashMap<String, TUILiveConnectionManager.ConnectionCode>()
        // ConnectionCode 错误码转换
        val code = when (errorCode) {
            TUILiveConnectionManager.ConnectionCode.SUCCESS.value -> TUILiveConnectionManager.ConnectionCode.SUCCESS
            TUILiveConnectionManager.ConnectionCode.ROOM_NOT_EXISTS.value -> TUILiveConnectionManager.ConnectionCode.ROOM_NOT_EXISTS
            TUILiveConnectionManager.ConnectionCode.CONNECTING.value -> TUILiveConnectionManager.ConnectionCode.CONNECTING
            TUILiveConnectionManager.ConnectionCode.CONNECTING_OTHER_ROOM.value -> TUILiveConnectionManager.ConnectionCode.CONNECTING_OTHER_ROOM
            TUILiveConnectionManager.ConnectionCode.CONNECTION_FULL.value -> TUILiveConnectionManager.ConnectionCode.CONNECTION_FULL
            TUILiveConnectionManager.ConnectionCode.RETRY.value -> TUILiveConnectionManager.ConnectionCode.RETRY
            else -> null
        }
        // A matched code, such as CONNECTION_FULL, is a per-user result rather than an error, so
        // it goes to onSuccess.
        if (code != null) {
            map[userId] = code
            callback?.onSuccess(map)
        } else {
            // An unmatched code is converted with Error.fromInt and passed on with the original
            // description.
            callback?.onError(TUICommonDefine.Error.fromInt(errorCode), desc)
        }
    }
}
