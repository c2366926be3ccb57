/*
 * Lists the reverb presets, each paired with its integer code.
 */
package io.trtc.tuikit.atomicxcore.api.device

/**
 * Codes run 0 to 7 and match declaration order; there is no reverse lookup from int to constant.
 */
enum class AudioReverbType(val value: Int) {
    /**
     * 0:noneEffect
     */
    NONE(0),
    /**
     * 1:ktvEffect
     */
    KTV(1),
    /**
     * 2:smallRoomEffect
     */
    SMALL_ROOM(2),
    /**
     * 3:auditoriumEffect
     */
    AUDITORIUM(3),
    /**
     * 4:deepEffect
     */
    DEEP(4),
    /**
     * 5:loudEffect
     */
    LOUD(5),
    /**
     * 6:metallic
     */
    METALLIC(6),
    /**
     * 7:magnetic
     */
    MAGNETIC(7)
}
