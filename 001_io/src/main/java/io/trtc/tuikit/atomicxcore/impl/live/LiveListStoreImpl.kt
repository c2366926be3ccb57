/*
 * Keeps the live-room list, its paging cursor and the current live in three state flows, and
 * forwards each live-room action to the shared room engine and its live-list extension. Each
 * public action logs, does its local preparation (LiveCore init, experimental engine switches,
 * leave notifications) and then hands the engine a callback object built with this store. Two
 * observers registered at construction are also given this store. Readers see the flows through
 * liveState, and reset puts them back to their starting values.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.ExtensionType
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager.LiveModifyFlag
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LiveListListener
import io.trtc.tuikit.atomicxcore.api.live.LiveListState
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.MetaDataCompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.StopLiveCompletionHandler
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject

class LiveListStoreImpl : LiveListStore() {
    /**
     * Level 0 is used for API tracing and level 2 for caught JSON errors throughout this class.
     */
    internal val logger = LoggerFactory.createLogger("LiveListStoreImpl", "file", "LiveListStoreImpl")
    /**
     * Holds the LiveListListener objects added and removed through addLiveListListener and
     * removeLiveListListener.
     */
    internal val listenerRegistry = WeakListenerRegistry<LiveListListener>()
    
    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    /**
     * The cast throws ClassCastException if the engine returns another extension type, so
     * construction depends on the engine providing this manager.
     */
    private val liveListManager: TUILiveListManager = 
        roomEngine.getExtension(ExtensionType.LIVE_LIST_MANAGER) as TUILiveListManager
    
    /**
     * These starting values (empty list, empty cursor, default LiveInfo) are the same ones reset
     * writes back.
     */
    internal val liveListFlow: MutableStateFlow<List<LiveInfo>> = MutableStateFlow(emptyList())
    internal val cursorFlow: MutableStateFlow<String> = MutableStateFlow("")
    internal val currentLiveInfoFlow: MutableStateFlow<LiveInfo> = MutableStateFlow(LiveInfo())
    
    /**
     * liveState wraps these very flow instances, so any write to the internal flows is seen at
     * once by collectors of liveState.
     */
    override val liveState: LiveListState = LiveListState(
        liveList = liveListFlow,
        liveListCursor = cursorFlow,
        currentLive = currentLiveInfoFlow
    )

    /**
     * Gets onWillLeaveRoom in leaveLive and endLive, before LiveCore is cleaned and before the
     * engine leaves or stops the live.
     */
    internal val eventDispatcher = WeakListenerRegistry<RoomLeaveListener>()

    /**
     * Both observers are handed this store and are added once per constructed instance.
     */
    init {
        roomEngine.addObserver(LiveRoomEventObserver(this))
        liveListManager.addObserver(LiveListObserver(this))
    }

    internal fun setLiveQos(enable: Boolean) {
        // Builds {"api":"enableLiveQos","params":{"enable":enable}} and sends it as a string; with
        // a null callback the result of the experimental call is not observed here.
        val api = JSONObject()
        val params = JSONObject()
        try {
            api.put("api", "enableLiveQos")
            params.put("enable", enable)
            api.put("params", params)
            roomEngine.callExperimentalAPI(api.toString(), null)
        } catch (e: JSONException) {
          logger.log(2, "enableLiveQos:${e.message}")
        }
    }

    override fun addLiveListListener(listener: LiveListListener) {
        logger.log(0, "API: addLiveListListener called with listener=$listener")
        listenerRegistry.addListener(listener)
    }
    
    override fun removeLiveListListener(listener: LiveListListener) {
        logger.log(0, "API: removeLiveListListener called with listener=$listener")
        listenerRegistry.removeListener(listener)
    }
    
    override fun fetchLiveList(cursor: String?, count: Int, completion: CompletionHandler?) {
        logger.log(0, "API: fetchLiveList: cursor=$cursor, count=$count")
        // The callback also receives the requested cursor and the completion; a null cursor is
        // passed through unchanged.
        liveListManager.fetchLiveList(cursor, count, FetchLiveListCallback(this, cursor, completion))
    }
    
    override fun createLive(liveInfo: LiveInfo, completion: LiveInfoCompletionHandler?) {
        logger.log(0, "API: fcreateLive: $liveInfo")
        
        // 初始化 LiveCore 的状态
        LiveCoreAccessor.getLiveCore().initLive(liveInfo.liveID)
        
        val templateId = liveInfo.seatLayoutTemplateID
        // Template IDs 1 through 199 count as valid; for example 0 or 200 fall outside and turn on
        // the unlimited-room experimental switch before startLive.
        if (!isValidSeatLayoutTemplateId(templateId)) {
            val api = JSONObject()
            val params = JSONObject()
            try {
                api.put("api", "enableUnlimitedRoom")
                params.put("enable", true)
                api.put("params", params)
                roomEngine.callExperimentalAPI(api.toString(), null)
            } catch (e: JSONException) {
              logger.log(2, "enableUnlimitedRoom:${e.message}")
            }
        }
        // QoS is enabled on every create, whether or not the template ID is valid.
        setLiveQos(true)
        liveListManager.startLive(liveInfo.toEngineLiveInfo(), LiveInfoCreateCallback(this, completion))
    }
    
    override fun joinLive(liveID: String?, completion: LiveInfoCompletionHandler?) {
        logger.log(0, "API: joinLive: $liveID")
        
        // 初始化 LiveCore 的状态
        LiveCoreAccessor.getLiveCore().initLive(liveID ?: "")
        // Joining always enables QoS, with no template check.
        setLiveQos(true)
        liveListManager.joinLive(liveID, JoinLiveCallback(this, completion))
    }
    
    override fun leaveLive(completion: CompletionHandler?) {
        logger.log(0, "API: leaveLive: ${currentLiveInfoFlow.value.liveID}")
        // QoS is switched off only when the current live's template ID is outside 1..199; a valid
        // template leaves QoS as it was.
        val templateId = currentLiveInfoFlow.value.seatLayoutTemplateID
        if (!isValidSeatLayoutTemplateId(templateId)) {
            setLiveQos(false)
        }
        
        // The ID is read before the leave starts, so listeners and LiveCore get the live being
        // left even though the engine call finishes later.
        val roomId = currentLiveInfoFlow.value.liveID
        
        // 步骤 1: 通知外部模块房间即将离开
        eventDispatcher.dispatch { it.onWillLeaveRoom(roomId) }
        
        // 步骤 2: 通知 LiveCore 离开该房间
        LiveCoreAccessor.getLiveCore().cleanOnly(roomId)
        
        // 步骤 3: 调用 leaveLive API 离开房间
        liveListManager.leaveLive(LeaveLiveCallback(this, completion))
    }
    
    override fun endLive(completion: StopLiveCompletionHandler?) {
        logger.log(0, "API: endLive: ${currentLiveInfoFlow.value.liveID}")
        // Same QoS rule and same three-step order as leaveLive; only the final engine call,
        // stopLive, and its callback differ.
        val templateId = currentLiveInfoFlow.value.seatLayoutTemplateID
        if (!isValidSeatLayoutTemplateId(templateId)) {
            setLiveQos(false)
        }
        
        val roomId = currentLiveInfoFlow.value.liveID

        // 步骤 1: 通知外部模块房间即将离开
        eventDispatcher.dispatch { it.onWillLeaveRoom(roomId) }
        
        // 步骤 2: 通知 LiveCore 离开该房间
        LiveCoreAccessor.getLiveCore().cleanOnly(roomId)

        // 步骤 3: 调用 stopLive API 结束直播
        liveListManager.stopLive(EndLiveCallback(this, completion))
    }
    
    override fun updateLiveInfo(liveInfo: LiveInfo, modifyFlagList: List<LiveInfo.ModifyFlag>, completion: CompletionHandler?) {
        logger.log(0, "API: updateLiveInfo: $liveInfo")
        val engineLiveInfo = liveInfo.toEngineLiveInfo()
        
        // Each API flag is mapped to its engine flag on its own; the engine list follows this
        // if-chain order, not the input order, and repeated input flags give one entry. Example:
        // [COVER_URL, NOTICE, NOTICE] becomes [NOTICE, COVER_URL]. An empty input sends an empty
        // flag list.
        val modifyFlags = mutableListOf<LiveModifyFlag>()
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.LIVE_NAME)) {
            modifyFlags.add(LiveModifyFlag.NAME)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.NOTICE)) {
            modifyFlags.add(LiveModifyFlag.NOTICE)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.IS_MESSAGE_DISABLE)) {
            modifyFlags.add(LiveModifyFlag.DISABLE_MESSAGE)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.IS_PUBLIC_VISIBLE)) {
            modifyFlags.add(LiveModifyFlag.PUBLISH)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.SEAT_MODE)) {
            modifyFlags.add(LiveModifyFlag.TAKE_SEAT_MODE)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.COVER_URL)) {
            modifyFlags.add(LiveModifyFlag.COVER_URL)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.BACKGROUND_URL)) {
            modifyFlags.add(LiveModifyFlag.BACKGROUND_URL)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.CATEGORY_LIST)) {
            modifyFlags.add(LiveModifyFlag.CATEGORY)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.ACTIVITY_STATUS)) {
            modifyFlags.add(LiveModifyFlag.ACTIVITY_STATUS)
        }
        if (modifyFlagList.contains(LiveInfo.ModifyFlag.SEAT_LAYOUT_TEMPLATE_ID)) {
            modifyFlags.add(LiveModifyFlag.SEAT_LAYOUT_TEMPLATE_ID)
        }
        // The callback gets the caller's original flag list, not the mapped engine flags.
        liveListManager.setLiveInfo(
            engineLiveInfo, 
            modifyFlags, 
            LiveInfoUpdateCallback(this, modifyFlagList, completion)
        )
    }
    
    override fun queryMetaData(keys: List<String>, completion: MetaDataCompletionHandler?) {
        logger.log(0, "API: queryMetaData: $keys")
        // Keys go to the engine as given; the result and completion are handled by
        // MetaDataQueryCallback.
        roomEngine.getRoomMetadata(keys, MetaDataQueryCallback(this, completion))
    }
    
    override fun updateLiveMetaData(metaData: HashMap<String?, String?>, completion: CompletionHandler?) {
        logger.log(0, "API: updateLiveMetaData: $metaData")
        // Writes through the engine's admin metadata call, passing the map as is.
        roomEngine.setRoomMetadataByAdmin(metaData, LiveMetaDataUpdateCallback(this, completion))
    }

    override fun reset() {
        logger.log(0, "API: reset")
        // Only the three flows are reset; listeners, engine observers and LiveCore state are
        // untouched.
        liveListFlow.value = emptyList()
        cursorFlow.value = ""
        currentLiveInfoFlow.value = LiveInfo()
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so one instance is built on the first read of
         * shared, and its init-block observers are registered at that moment.
         */
        @JvmStatic val shared: LiveListStoreImpl by lazy { LiveListStoreImpl() }

        /**
         * Starts from a copy of oldInfo and takes a field from newInfo only when its engine flag
         * is present; fields without a flag, such as liveID, always come from oldInfo. Example:
         * flags [NAME, PUBLISH] give oldInfo with newInfo's liveName and isPublicVisible.
         */
        fun mergeLiveInfo(
            oldInfo: LiveInfo,
            newInfo: LiveInfo,
            modifyFlagList: List<LiveModifyFlag>
        ): LiveInfo {
            return oldInfo.copy(
                liveName = if (modifyFlagList.contains(LiveModifyFlag.NAME)) newInfo.liveName else oldInfo.liveName,
                notice = if (modifyFlagList.contains(LiveModifyFlag.NOTICE)) newInfo.notice else oldInfo.notice,
                isMessageDisable = if (modifyFlagList.contains(LiveModifyFlag.DISABLE_MESSAGE)) newInfo.isMessageDisable else oldInfo.isMessageDisable,
                isPublicVisible = if (modifyFlagList.contains(LiveModifyFlag.PUBLISH)) newInfo.isPublicVisible else oldInfo.isPublicVisible,
                seatMode = if (modifyFlagList.contains(LiveModifyFlag.TAKE_SEAT_MODE)) newInfo.seatMode else oldInfo.seatMode,
                seatLayoutTemplateID = if (modifyFlagList.contains(LiveModifyFlag.SEAT_LAYOUT_TEMPLATE_ID)) newInfo.seatLayoutTemplateID else oldInfo.seatLayoutTemplateID,
                coverURL = if (modifyFlagList.contains(LiveModifyFlag.COVER_URL)) newInfo.coverURL else oldInfo.coverURL,
                backgroundURL = if (modifyFlagList.contains(LiveModifyFlag.BACKGROUND_URL)) newInfo.backgroundURL else oldInfo.backgroundURL,
                categoryList = if (modifyFlagList.contains(LiveModifyFlag.CATEGORY)) newInfo.categoryList else oldInfo.categoryList,
                activityStatus = if (modifyFlagList.contains(LiveModifyFlag.ACTIVITY_STATUS)) newInfo.activityStatus else oldInfo.activityStatus,
            )
        }
        private const val MIN_SEAT_COUNT_TO_ENABLE_AV = 1
        private const val MAX_SEAT_COUNT_LIMIT = 200
        /**
         * until excludes the upper bound, so 1 and 199 pass while 0 and 200 do not.
         */
        fun isValidSeatLayoutTemplateId(value: Int): Boolean {
            return value in MIN_SEAT_COUNT_TO_ENABLE_AV until MAX_SEAT_COUNT_LIMIT
        }
    }
}
