package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

/**
 * Handles a failed room engine login by logging the code and message. The store's loginInfo is
 * left unchanged.
 */
internal class LoginRoomFailureAction(
        private val store: RoomEngineLoginManager
) : ((TUICommonDefine.Error, String) -> Unit) {

    override fun invoke(code: TUICommonDefine.Error, msg: String) {
        store.logger.log(2, "Response: login room engine failed code=$code, msg=$msg")
    }
}
