package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveStoreManager
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * Live Co-Guest Store
 *
 * abstract class, provides API design for guest seat interaction functionality in live streaming.
 */
abstract class CoGuestStore {

    abstract val coGuestState: CoGuestState

    /**
     * Host-side callbacks; a listener added here is detached by passing it to removeHostListener.
     */
    abstract fun addHostListener(listener: HostListener?)

    abstract fun removeHostListener(listener: HostListener?)

    /**
     * Guest-side counterpart of addHostListener; detach with removeGuestListener.
     */
    abstract fun addGuestListener(listener: GuestListener?)

    abstract fun removeGuestListener(listener: GuestListener?)

    /**
     * Apply for a seat
     *
     * @param seatIndex Specified seat position
     * @param timeout Timeout period
     * @param extraInfo Extension field
     * @param completion Callback
     */
    abstract fun applyForSeat(seatIndex: Int, timeout: Int, extraInfo: String?, completion: CompletionHandler?)

    /**
     * Cancel seat application
     *
     * @param completion Callback
     */
    abstract fun cancelApplication(completion: CompletionHandler?)

    /**
     * Host accepts application
     *
     * @param userID Application User ID
     * @param completion Callback
     */
    abstract fun acceptApplication(userID: String?, completion: CompletionHandler?)

    /**
     * Host rejects application
     *
     * @param userID Application User ID
     * @param completion Callback
     */
    abstract fun rejectApplication(userID: String?, completion: CompletionHandler?)

    /**
     * Invite an audience member to interact on the seat
     *
     * @param seatIndex Specified seat position
     * @param timeout Timeout period
     * @param extraInfo Extension field
     * @param inviteeID User ID of the invitee
     * @param completion Callback
     */
    abstract fun inviteToSeat(
        inviteeID: String?,
        seatIndex: Int,
        timeout: Int,
        extraInfo: String?,
        completion: CompletionHandler?
    )

    /**
     * Cancel seat invitation
     *
     * @param inviteeID Invitee's User ID
     * @param completion Callback
     * */
    abstract fun cancelInvitation(inviteeID: String?, completion: CompletionHandler?)

    /**
     * Accept seat invitation
     *
     * @param inviterID Inviter's User ID
     * @param completion Callback
     */
    abstract fun acceptInvitation(inviterID: String?, completion: CompletionHandler?)

    /**
     * Reject invitation
     *
     * @param inviterID Inviter's User ID
     * @param completion Callback
     */
    abstract fun rejectInvitation(inviterID: String?, completion: CompletionHandler?)

    /**
     * Disconnect line connection
     *
     * @param completion Callback
     */
    abstract fun disconnect(completion: CompletionHandler?)

    /**
     * Callers get instances through create, which returns a cached store for the given live room.
     */
    companion object {
        /**
         * Create CoGuestStore instance
         *
         * Used to manage guest seat interactions in live streaming, including applications, invitations, connections, etc.
         *
         * @param liveID Live Stream ID
         * @return CoGuestStore instance
         */
        @JvmStatic
        fun create(liveID: String): CoGuestStore {
            // The manager's per-room map is used only in the branch below; the shared singletons
            // are returned without it.
            val manager = LiveStoreManager.getInstance()
            val name = CoGuestStore::class.java.name
            return when (name) {
                // Device and live list stores are shared singletons
                AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instanceLazy.value as CoGuestStore
                BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instanceLazy.value as CoGuestStore
                DeviceStore::class.java.name -> DeviceStoreImpl.lazyInstance as CoGuestStore
                LiveListStore::class.java.name -> LiveListStoreImpl.shared as CoGuestStore
                else -> {
                    // Kotlin's assert runs only when JVM assertions are enabled, so this check is
                    // skipped otherwise.
                    assert(liveID.isNotEmpty()) { "getStore $name liveID is empty" }
                    // Other stores are cached per live room, keyed by store class name
                    val stores: ConcurrentHashMap<String, Any> =
                        manager.liveStores.getOrPut(liveID) { ConcurrentHashMap() }
                    // The first call for a liveID builds the store and caches it under this class
                    // name; later calls with the same liveID return that same instance.
                    stores.getOrPut(name) {
                        // Every per-room store type is built here from the same liveID, so all
                        // stores for one room share a single key in the manager's map.
                        when (name) {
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
                    } as CoGuestStore
                }
            }
        }
    }
}
