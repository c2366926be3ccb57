/*
 * Mirrors the live, seat, co-guest, co-host, battle and device stores into LiveData for the
 * deprecated live core view. collectStoreStates launches child coroutines that each collect one
 * store flow through a collector bound to this controller. It stays suspended until cancelled. The
 * state fields are typed as read-only LiveData but built as MutableLiveData, so writers cast them
 * back, and they must set values on the main thread.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * A second name for the same class.
 */
typealias LiveStateSynchronizer = CoHostController

/**
 * State of the deprecated live core view: the live stores of one live, mirrored into LiveData.
 */
class CoHostController(private val context: Context) {

    /**
     * Applicants and invitees are sets, so a user appears once; connected users and seats are
     * ordered lists.
     */
    class CoGuestState {
        val applicantList: LiveData<Set<TUIRoomDefine.UserInfo>> = MutableLiveData(emptySet())
        val inviteeList: LiveData<Set<TUIRoomDefine.UserInfo>> = MutableLiveData(emptySet())
        val connectedUserList: LiveData<List<TUIRoomDefine.UserInfo>> = MutableLiveData(emptyList())
        val seatList: LiveData<List<TUIRoomDefine.SeatInfo>> = MutableLiveData(emptyList())
    }

    class BattleState {
        val battleId: LiveData<String> = MutableLiveData("")
        val battlingUserList: LiveData<List<TUILiveBattleManager.BattleUser>> = MutableLiveData(emptyList())
    }

    /**
     * Everything starts off except isFrontCamera, which starts true.
     */
    class MediaState {
        val isCameraOpened: LiveData<Boolean> = MutableLiveData(false)
        val isMicrophoneOpened: LiveData<Boolean> = MutableLiveData(false)
        val isMicrophoneMuted: LiveData<Boolean> = MutableLiveData(false)
        val isMirrorEnabled: LiveData<Boolean> = MutableLiveData(false)
        val isFrontCamera: LiveData<Boolean> = MutableLiveData(true)
    }

    /**
     * At most one received request is held, and it starts null; sent requests form a list.
     */
    class CoHostState {
        val connectedUserList: LiveData<List<TUILiveConnectionManager.ConnectionUser>> = MutableLiveData(emptyList())
        val sentConnectionRequestList: LiveData<List<TUILiveConnectionManager.ConnectionUser>> = MutableLiveData(emptyList())
        val receivedConnectionRequest: LiveData<TUILiveConnectionManager.ConnectionUser?> = MutableLiveData(null)
    }

    /**
     * updateLiveInfo sets all three from a LiveInfo, so maxCoGuestCount takes maxSeatCount.
     */
    class RoomState {
        val roomId: LiveData<String> = MutableLiveData("")
        val ownerInfo: LiveData<TUIRoomDefine.UserInfo> = MutableLiveData(TUIRoomDefine.UserInfo())
        val maxCoGuestCount: LiveData<Int> = MutableLiveData(0)
    }

    /**
     * User ID sets that CoreStateSeatListCollector rebuilds on every seat list, from users whose
     * microphone or camera status is ON.
     */
    class UserState {
        val hasAudioStreamUserList: LiveData<Set<String>> = MutableLiveData(emptySet())
        val hasVideoStreamUserList: LiveData<Set<String>> = MutableLiveData(emptySet())
    }

    /**
     * Each holder is a val built once, so observers may keep references to them.
     */
    class CoreState {
        val coGuestState = CoGuestState()
        val battleState = BattleState()
        val mediaState = MediaState()
        val coHostState = CoHostState()
        val roomState = RoomState()
        val userState = UserState()
    }

    val coreState = CoreState()
    /**
     * CoreStateSeatListCollector keeps only seats whose liveID equals this; inside
     * collectStoreStates the parameter of the same name shadows it.
     */
    var liveId: String = ""
    var job: Job? = null
    var isGlobalMuteMode = false
    var waitingGuestList: List<LiveUserInfo> = emptyList()
    var connectedGuestList: List<SeatUserInfo> = emptyList()
    var connectedUserList: List<SeatUserInfo> = emptyList()
    var applicantUser: SeatUserInfo? = null
    var battleUsers: List<SeatUserInfo> = emptyList()

    /**
     * Shows the resource string formatted with arg; Toast needs a Looper thread.
     */
    fun toast(@StringRes resId: Int, arg: String) {
        Toast.makeText(context, context.getString(resId, arg), Toast.LENGTH_SHORT).show()
    }

    /**
     * Collects every store of the live until the calling coroutine is cancelled.
     */
    suspend fun collectStoreStates(liveId: String): Unit = coroutineScope {
        // Inside coroutineScope, plain this is the scope, so the controller is named explicitly.
        val controller = this@CoHostController
        // Both initializers get this scope, so whatever they launch in it is cancelled with the
        // rest.
        LiveStoreInitializer(liveId, controller).initialize(this)
        LiveStoreInitializerLambda(controller).invoke(this)
        // Each store is created once and shared by its jobs below.
        val coGuestStore = CoGuestStore.create(liveId)
        val coHostStore = CoHostStore.create(liveId)
        val battleStore = BattleStore.create(liveId)
        // coroutineScope waits for every child, so a failing child cancels its siblings and the
        // call.
        launch { CoGuestApplicantsJob(controller, coGuestStore).run() }
        launch { CoGuestInviteesJob(controller, coGuestStore).run() }
        launch { CoGuestConnectedJob(controller, coGuestStore).run() }
        launch { CoHostConnectedJob(controller, coHostStore).run() }
        launch { CoHostInviteesJob(controller, coHostStore).run() }
        launch { CoHostApplicantJob(controller, coHostStore).run() }
        launch { BattleStoreJob(controller, battleStore).run() }
        launch { battleStoreLambda(controller, battleStore) }
        launch { LiveSeatStoreJob(controller, LiveSeatStore.create(liveId)).run() }
    }

    /**
     * Sets LiveData directly, so call it on the main thread.
     */
    fun updateLiveInfo(info: LiveInfo) {
        (coreState.roomState.roomId as MutableLiveData<String>).value = info.liveID
        (coreState.roomState.ownerInfo as MutableLiveData<TUIRoomDefine.UserInfo>).value =
            LiveUserInfoConverter.toTUIUserInfo(info.liveOwner)
        (coreState.roomState.maxCoGuestCount as MutableLiveData<Int>).value = info.maxSeatCount
    }

    /**
     * Each sync or observe method suspends while its flow emits, passing every value to a
     * collector bound to this controller.
     */
    suspend fun syncGuestApplicants(store: CoGuestStore) {
        store.coGuestState.applicants.collect(ApplicantListCollector(this))
    }

    suspend fun syncGuestInvitees(store: CoGuestStore) {
        store.coGuestState.invitees.collect(InviteeListCollector(this))
    }

    suspend fun syncGuestConnected(store: CoGuestStore) {
        store.coGuestState.connected.collect(ConnectedUserListCollector(this))
    }

    suspend fun syncHostConnected(store: CoHostStore) {
        store.coHostState.connected.collect(ConnectedUserCollector(this))
    }

    suspend fun syncHostInvitees(store: CoHostStore) {
        store.coHostState.invitees.collect(SentRequestCollector(this))
    }

    suspend fun syncHostApplicant(store: CoHostStore) {
        store.coHostState.applicant.collect(ConnectionRequestCollector(this))
    }

    /**
     * The battle ID and the battling users come from two flows, each collected in its own
     * coroutine.
     */
    suspend fun syncBattleStore(store: BattleStore) {
        store.battleState.currentBattleInfo.collect(BattleIdCollector(this))
    }

    suspend fun handleBattleStore(store: BattleStore) {
        store.battleState.battleUsers.collect(BattlingUserListCollector(this))
    }

    suspend fun syncSeatStore(store: LiveSeatStore) {
        store.liveSeatState.seatList.collect(CoreStateSeatListCollector(this))
    }

    suspend fun observeLiveList(store: LiveListStore) {
        store.liveState.currentLive.collect(RoomInfoCollector(this))
    }

    /**
     * collectStoreStates does not start these; the DeviceStore action lambdas call them.
     */
    suspend fun observeCameraStatus(store: DeviceStore) {
        store.deviceState.cameraStatus.collect(CameraOpenedCollector(this))
    }

    suspend fun observeMicrophoneStatus(store: DeviceStore) {
        store.deviceState.microphoneStatus.collect(MicrophoneOpenedCollector(this))
    }

    suspend fun observeFrontCamera(store: DeviceStore) {
        store.deviceState.isFrontCamera.collect(FrontCameraCollector(this))
    }

    companion object {
        suspend fun collectDeviceState(owner: CoHostController, deviceStore: DeviceStore) {
            deviceStore.deviceState.cameraStatus.collect(CoreStateCameraStatusCollector(owner))
        }

        /**
         * Falls back to DeviceStore.shared() when deviceStore is null or not a DeviceStore.
         */
        suspend fun observeDeviceState(owner: CoHostController, deviceStore: Any?) {
            collectDeviceState(owner, deviceStore as? DeviceStore ?: DeviceStore.shared())
        }
    }
}
