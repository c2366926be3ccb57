/*
 * Tracks host-to-host connection state for one live room and forwards connection actions to the
 * engine's live connection manager. Four of the flows exposed through coHostState are updated
 * before each engine call. A requested target joins pendingSeatsFlow and a cancel removes it,
 * while accept or reject resets requestFlow and exit empties coHostsFlow. Engine results arrive
 * through callback classes that hold this store; HostConnectionRequestCallback, for example, drops
 * a failed target from pending seats. The room lifecycle attaches the connection observer on a
 * live ID change and detaches it when the live ends.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import android.util.Log
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.CoHostState
import io.trtc.tuikit.atomicxcore.api.live.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger
import io.trtc.tuikit.atomicxcore.impl.common.WeakListenerRegistry
import io.trtc.tuikit.atomicxcore.impl.common.WeakRefClearedPredicate
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

internal class CoHostStoreImpl(internal val liveID: String) : CoHostStore(), LiveEventListener {
    private val roomEngine = TUIRoomEngine.sharedInstance()
    val statusFlow = MutableStateFlow(CoHostStatus.DISCONNECTED)
    val coHostsFlow = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    val pendingSeatsFlow = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * Accept and reject reset this to a default SeatUserInfo(), replacing whatever request was
     * stored.
     */
    val requestFlow = MutableStateFlow(SeatUserInfo())

    internal val logger: LiveLogger = LoggerFactory.createLogger("CoHostStoreImpl", "file", "CoHostStoreImpl")
    internal val listenerRegistry = WeakListenerRegistry<CoHostListener>()
    private val connectionManager: TUILiveConnectionManager = roomEngine.liveConnectionManager
    /**
     * A single observer instance is kept, so removeObserver in onLiveEnded detaches the same
     * object that onLiveIdChanged added.
     */
    private val connectionObserver: CoHostConnectionObserver = CoHostConnectionObserver(this)

    /**
     * The fifth flow is created inline and kept in no field, so nothing in this class ever updates
     * it.
     */
    override val coHostState: CoHostState = CoHostState(
        statusFlow,
        coHostsFlow,
        pendingSeatsFlow,
        requestFlow,
        MutableStateFlow<List<SeatUserInfo>>(emptyList())
    )

    override fun onLiveIdChanged(liveId: String) {
        LogHelper.logMessage(0, logger, "API: beforeEnterRoom called with liveID=", liveId, "message")
        connectionManager.addObserver(connectionObserver)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        val logResult = "API: afterEnterRoom called with liveInfo=$liveInfo"
        logger.log(0, logResult)
    }

    override fun onLiveEnded(endedLiveId: String) {
        LogHelper.logMessage(0, logger, "API: leaveRoom called with liveID=", endedLiveId, "message")
        // Prunes registry entries matching WeakRefClearedPredicate before the observer is
        // detached. Entries that do not match stay registered.
        listenerRegistry.listeners.removeAll(WeakRefClearedPredicate)
        connectionManager.removeObserver(connectionObserver)
    }

    override fun addCoHostListener(listener: CoHostListener?) {
        logger.log(0, "API: addCoHostListener called with listener=$listener")
        listenerRegistry.addListener(listener)
    }

    override fun removeCoHostListener(listener: CoHostListener?) {
        logger.log(0, "API: removeCoHostListener called with listener=$listener")
        listenerRegistry.removeListener(listener)
    }

    override fun requestHostConnection(
        targetHostLiveID: String?,
        layoutTemplate: CoHostLayoutTemplate,
        timeout: Int,
        extraInfo: String?,
        completion: CompletionHandler?
    ) {
        logger.log(0, "API: requestHostConnection called with targetHostLiveID=$targetHostLiveID, layoutTemplate=$layoutTemplate, timeout=$timeout, extraInfo=$extraInfo, completion=$completion")
        // A null target becomes an empty ID in the pending entry, but the engine still receives
        // the original nullable value in its list.
        val targetLiveID = targetHostLiveID ?: ""
        // The pending entry is added before the engine answers. Example: pending [A], then
        // requesting B gives [A, B]; if the engine reports anything but SUCCESS for B, the
        // callback filters B back out to [A].
        pendingSeatsFlow.value = pendingSeatsFlow.value + SeatUserInfo(liveID = targetLiveID)
        // The layout template is sent before the connection request. Its outcome is only logged
        // and never blocks the request.
        setCoHostLayoutTemplateId(layoutTemplate)
        connectionManager.requestConnection(
            listOf(targetHostLiveID),
            timeout,
            extraInfo,
            HostConnectionRequestCallback(this, targetHostLiveID, completion)
        )
    }

    override fun cancelHostConnection(toHostLiveID: String?, completion: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: cancelHostConnection called with toHostLiveID=", toHostLiveID, "message")
        // Removes every pending entry with this ID, so duplicates left by repeated requests go
        // together, and the removal happens before the engine confirms the cancel.
        pendingSeatsFlow.value = pendingSeatsFlow.value.filter { it.liveID != toHostLiveID }
        connectionManager.cancelConnectionRequest(
            listOf(toHostLiveID),
            CancelHostConnectionCallback(this, completion)
        )
    }

    override fun acceptHostConnection(fromHostLiveID: String?, completion: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: acceptHostConnection called with fromHostLiveID=", fromHostLiveID, "message")
        // Clears the incoming request at once, before the engine answers.
        requestFlow.value = SeatUserInfo()
        connectionManager.acceptConnection(
            fromHostLiveID,
            AcceptHostConnectionCallback(this, completion)
        )
    }

    override fun rejectHostConnection(fromHostLiveID: String?, completion: CompletionHandler?) {
        LogHelper.logMessage(0, logger, "API: rejectHostConnection called with fromHostLiveID=", fromHostLiveID, "message")
        requestFlow.value = SeatUserInfo()
        connectionManager.rejectConnection(
            fromHostLiveID,
            RejectHostCallback(this, completion)
        )
    }

    override fun exitHostConnection(completion: CompletionHandler?) {
        val message = "API: exitHostConnection called"
        LogHelper.logMessage(0, logger, message, "", "message")
        // The co-host list is emptied before the engine confirms the disconnect.
        coHostsFlow.value = emptyList()
        connectionManager.disconnect(ExitHostCallback(this, completion))
    }

    fun setCoHostLayoutTemplateId(template: CoHostLayoutTemplate) {
        // Builds {"api":"setCoHostLayoutTemplateId","params":{"templateId":template.value}} and
        // passes it as a string to callExperimentalAPI. The response is only logged.
        try {
            val params = JSONObject().apply {
                put("templateId", template.value)
            }
            val jsonObject = JSONObject().apply {
                put("api", "setCoHostLayoutTemplateId")
                put("params", params)
            }
             roomEngine.callExperimentalAPI(jsonObject.toString()) { jsonObject ->
                Log.e("CoHostStoreImpl", "setCoHostLayoutTemplateID:[onResponse:[result:$jsonObject]]")
            }
        } catch (e: Exception) {
            // Any exception from building the JSON or calling the engine is caught and logged with
            // this instance's hash code. The caller then goes on to request the connection.
            Log.e("CoHostStoreImpl", "${this.hashCode()} setCoHostLayoutTemplateID:[Exception]")
        }
    }
}
