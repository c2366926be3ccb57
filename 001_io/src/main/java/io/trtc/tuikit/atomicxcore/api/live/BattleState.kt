package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

/**
 * PK (Battle) state.
 */
data class BattleState(
    /**
     * Current pk info.
     */
    var currentBattleInfo: StateFlow<BattleInfo>,

    /**
     * Current pk user list.
     */
    var battleUsers: StateFlow<List<SeatUserInfo>>,

    /**
     * Current pk score pool.
     */
    var battleScore: StateFlow<Map<String, Int>>,
)
