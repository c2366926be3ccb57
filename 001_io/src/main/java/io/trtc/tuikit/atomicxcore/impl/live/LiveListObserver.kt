/*
 * Handles engine live-info change callbacks. The engine object is converted to a public LiveInfo
 * and merged, guided by the modify flags, into the store's current live and into the list entry
 * with the same live ID.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import kotlinx.coroutines.flow.update

/**
 * Merges engine live info changes into the current live and the matching live list entry.
 */
internal class LiveListObserver(private val store: LiveListStoreImpl) : TUILiveListManager.Observer() {
    override fun onLiveInfoChanged(
        liveInfo: TUILiveListManager.LiveInfo,
        modifyFlagList: List<TUILiveListManager.LiveModifyFlag>
    ) {
        store.logger.log(0, "onLiveInfoChanged: $liveInfo, $modifyFlagList")
        val updatedLiveInfo: LiveInfo = liveInfo.toLiveInfo()
        if (updatedLiveInfo.liveID == store.currentLiveInfoFlow.value.liveID) {
            store.currentLiveInfoFlow.update { LiveListStoreImpl.mergeLiveInfo(it, updatedLiveInfo, modifyFlagList) }
        }
        val targetIndex = store.liveListFlow.value.indexOfFirst { it.liveID == updatedLiveInfo.liveID }
        // A live that is absent from the list changes nothing there, although the current live may
        // already have been merged above.
        if (targetIndex == -1) {
            return
        }
        // A copy is edited and then assigned back, so the flow receives a new list instance.
        val updatedList = store.liveListFlow.value.toMutableList()
        updatedList[targetIndex] = LiveListStoreImpl.mergeLiveInfo(store.liveListFlow.value[targetIndex], updatedLiveInfo, modifyFlagList)
        store.liveListFlow.value = updatedList
    }
}
