/*
 * Declares call operations (placing, answering, rejecting, ending, joining and inviting), paging
 * and deleting call history, and a picture-in-picture switch, alongside observable state. Results
 * arrive through the optional callbacks, and one shared instance is taken from the
 * implementation's lazy holder.
 */
package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.impl.call.CallListStoreImpl
import kotlin.jvm.JvmStatic

abstract class CallListStore() {

    abstract var observerState: CallListState

    companion object {
        /**
         * The lazy value is forced when the companion initializes, and JvmStatic gives Java a
         * static getter.
         */
        @JvmStatic
        val shared: CallListStore = CallListStoreImpl.storeLazy.value
    }

    abstract fun calls(userIdList: List<String>, mediaType: TUICallDefine.MediaType,
        params: TUICallDefine.CallParams?, callback: TUICommonDefine.Callback?
    )

    abstract fun accept(callback: TUICommonDefine.Callback?)

    abstract fun reject(callback: TUICommonDefine.Callback?)

    abstract fun hangup(callback: TUICommonDefine.Callback?)

    abstract fun join(callId: String, callback: TUICommonDefine.Callback?)

    abstract fun invite(participantIds: List<String>, params: TUICallDefine.CallParams?, callback: TUICommonDefine.Callback?)

    abstract fun queryRecentCalls(cursor: String, count: Int, callback: TUICommonDefine.Callback?)

    abstract fun deleteRecentCalls(callIdList: List<String>, callback: TUICommonDefine.Callback?)

    abstract fun enablePIP(enable: Boolean)
}
