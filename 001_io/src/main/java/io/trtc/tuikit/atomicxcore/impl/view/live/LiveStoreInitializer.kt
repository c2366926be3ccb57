/*
 * Connects one live room's stores to a CoHostController so that room events and state reach the
 * controller. Listeners on the seat, guest, host and co-host channels turn events into toasts or
 * into the global-mute flag. Collector coroutines copy applicant, connected-user and battle-user
 * state into fields on the controller. Each listener registration is paired with a coroutine that
 * removes it when the caller's scope is cancelled, so cancelling that scope is the only teardown
 * step. Stores are looked up by class name: some resolve to process-wide instances and the rest
 * are cached per live ID in LiveStoreManager.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.R
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostListener
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.DeviceControlPolicy
import io.trtc.tuikit.atomicxcore.api.live.GuestListener
import io.trtc.tuikit.atomicxcore.api.live.HostListener
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatListener
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.NoResponseReason
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreManager
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Holds the room ID used for every store lookup and the controller that receives all results. Each
 * call to initialize registers a fresh set of listeners and collectors on the same cached stores.
 */
internal class LiveStoreInitializer(
    private val liveId: String,
    private val owner: CoHostController
) {
    /**
     * The scope must still be active when this is called. The collectors and removal coroutines
     * run until the scope is cancelled or a collected flow ends.
     */
    fun initialize(scope: CoroutineScope) {
        val liveSeatStore = getStore<LiveSeatStore>(liveId)
        val seatListener = object : LiveSeatListener() {
            override fun onLocalMicrophoneClosedByAdmin() {
                // An admin closing the local microphone turns global mute on, and an admin opening
                // it turns global mute off. The policy argument is ignored.
                owner.isGlobalMuteMode = true
            }

            override fun onLocalMicrophoneOpenedByAdmin(policy: DeviceControlPolicy) {
                owner.isGlobalMuteMode = false
            }
        }
        liveSeatStore.addLiveSeatEventListener(seatListener)
        // Removal is scheduled right after registration, so cancelling the scope always undoes
        // this listener.
        scope.keep { liveSeatStore.removeLiveSeatEventListener(seatListener) }
        val coGuestStore = getStore<CoGuestStore>(liveId)
        // Each state source gets its own coroutine. Every emission overwrites the controller field
        // with the latest list and does not merge it with the previous one.
        scope.launch {
            coGuestStore.coGuestState.applicants.collect {
                owner.waitingGuestList = it
            }
        }
        // These listeners are on the same cached CoGuestStore as the state collectors around it.
        val guestListener = object : GuestListener() {
            override fun onGuestApplicationResponded(isAccept: Boolean, hostUser: LiveUserInfo) {
                if (isAccept) {
                    // The accept or reject flag picks the string resource. The responding host's
                    // userID fills the message argument.
                    owner.toast(R.string.common_toast_coguest_accept, hostUser.userID)
                } else {
                    owner.toast(R.string.common_toast_coguest_rejected, hostUser.userID)
                }
            }

            override fun onGuestApplicationNoResponse(reason: NoResponseReason) {
                // The enum constant's name is passed as the message argument, for example
                // "TIMEOUT".
                owner.toast(R.string.common_toast_coguest_request_timeout, reason.name)
            }
        }
        val hostListener = object : HostListener() {
            override fun onHostInvitationResponded(isAccept: Boolean, guestUser: LiveUserInfo) {
                if (isAccept) {
                    owner.toast(R.string.common_toast_coguest_accept, guestUser.userID)
                } else {
                    owner.toast(R.string.common_toast_coguest_rejected, guestUser.userID)
                }
            }

            // guestUser is not used here; only the reason's name reaches the toast.
            override fun onHostInvitationNoResponse(guestUser: LiveUserInfo, reason: NoResponseReason) {
                owner.toast(R.string.common_toast_coguest_invitation_timeout, reason.name)
            }

            override fun onGuestApplicationReceived(guestUser: LiveUserInfo) {
                owner.toast(R.string.common_toast_coguest_accept, guestUser.userName)
            }
        }
        coGuestStore.addGuestListener(guestListener)
        coGuestStore.addHostListener(hostListener)
        // Both coGuestStore listeners are removed together in one cancellation handler, guest
        // listener first.
        scope.keep {
            coGuestStore.removeGuestListener(guestListener)
            coGuestStore.removeHostListener(hostListener)
        }
        scope.launch {
            coGuestStore.coGuestState.connected.collect {
                owner.connectedGuestList = it
            }
        }
        val coHostStore = getStore<CoHostStore>(liveId)
        val coHostListener = object : CoHostListener() {
            override fun onCoHostRequestAccepted(invitee: SeatUserInfo) {
                // CoreUtil.getDisplayName supplies the text that names the other host.
                owner.toast(R.string.common_interact_request_connection_accepted, CoreUtil.getDisplayName(invitee))
            }

            override fun onCoHostRequestRejected(invitee: SeatUserInfo) {
                owner.toast(R.string.common_interact_request_connection_rejected, CoreUtil.getDisplayName(invitee))
            }

            override fun onCoHostRequestTimeout(inviter: SeatUserInfo, invitee: SeatUserInfo) {
                // This callback carries no reason value, so the TIMEOUT constant's name is passed
                // every time.
                owner.toast(R.string.common_interact_request_connection_timeout, NoResponseReason.TIMEOUT.name)
            }

            override fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) {
                owner.toast(R.string.common_interact_invite_connection_accepted, CoreUtil.getDisplayName(inviter))
            }
        }
        coHostStore.addCoHostListener(coHostListener)
        scope.keep { coHostStore.removeCoHostListener(coHostListener) }
        scope.launch {
            coHostStore.coHostState.connected.collect {
                owner.connectedUserList = it
            }
        }
        scope.launch {
            coHostStore.coHostState.applicant.collect {
                owner.applicantUser = it
            }
        }
        val battleStore = getStore<BattleStore>(liveId)
        scope.launch {
            battleStore.battleState.battleUsers.collect {
                owner.battleUsers = it
            }
        }
    }

    // The stores hold listeners weakly: the coroutine keeps them until the scope is cancelled, then removes them.
    private fun CoroutineScope.keep(remove: () -> Unit) = launch {
        try {
            awaitCancellation()
        } finally {
            remove()
        }
    }

    // Device and live-list stores are shared singletons; every other store is created once per live ID and cached.
    private inline fun <reified T> getStore(liveID: String): T {
        val manager = LiveStoreManager.getInstance()
        // T is reified, so its class name can be compared against each known interface. The first
        // four branches never touch the per-room cache.
        return when (T::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as T
            BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as T
            DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as T
            LiveListStore::class.java.name -> LiveListStoreImpl.shared as T
            else -> {
                // Kotlin's assert only checks when JVM assertions are enabled. Otherwise an empty
                // liveID is used as an ordinary key.
                assert(liveID.isNotEmpty()) { "getStore ${T::class.java.name} liveID is empty" }
                // The first lookup for a room creates that room's inner map, and later lookups
                // reuse it. For example, CoGuestStore for "room1" is built once, and every later
                // call for that type and ID returns the same instance.
                val stores = manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                stores.getOrPut(T::class.java.name) {
                    // This block runs only when the room map has no entry for this class name. The
                    // implementation is constructed with the same liveID that keys the map.
                    when (T::class.java.name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(liveID)
                        BattleStore::class.java.name -> BattleStoreImpl(liveID)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(liveID)
                        CoHostStore::class.java.name -> CoHostStoreImpl(liveID)
                        GiftStore::class.java.name -> GiftStoreImpl(liveID)
                        LikeStore::class.java.name -> LikeStoreImpl(liveID)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveID)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveID)
                        LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(liveID)
                        else -> throw Exception("type is not supported")
                    }
                } as T
            }
        }
    }
}
