/*
 * Delivers a battle start to BattleListener instances, pairing a seat user and a seat list with
 * the battle info held by BattleStoreImpl.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.BattleListener
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

internal class BattleStartedNotifier(
    private val battleStore: BattleStoreImpl,
    private val seatUser: SeatUserInfo,
    private val seatList: ArrayList<SeatUserInfo>
) : ((BattleListener) -> Unit) {

    override fun invoke(listener: BattleListener) {
        // The battle info is read from the flow when this runs, not at construction, so a later
        // update reaches listeners. The same seatList instance goes to every listener.
        listener.onBattleStarted(battleStore.battleInfoFlow.value, seatUser, seatList)
    }
}
