package io.trtc.tuikit.atomicxcore.api.live

/**
 * Battle information
 *
 */
data class BattleInfo(
    /**
     * Battle round ID
     */
    val battleID: String = "",
    /**
     * Current configuration information
     */
    val config: BattleConfig = BattleConfig(),
    /**
     * Timestamp when the battle started
     */
    val startTime: Long = 0L,
    /**
     * End timestamp of current round
     */
    val endTime: Long = 0L,
)
