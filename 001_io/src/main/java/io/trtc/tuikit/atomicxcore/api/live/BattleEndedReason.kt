package io.trtc.tuikit.atomicxcore.api.live

/**
 * BattleEndedReason Battle end reason
 *
 */
enum class BattleEndedReason(val value: Int) {
    /**
     * Time has ended
     */
    TIME_OVER(0),

    /**
     * All members have left
     */
    ALL_MEMBER_EXIT(1)
}
