/*
 * Lists the voice-changer effects, each tied to the integer code that identifies it.
 */
package io.trtc.tuikit.atomicxcore.api.device

/**
 * Codes run 0 to 11 in declaration order. Unlike ConversationReceiveOption, there is no parse
 * lookup, so mapping an int back to a constant must be done by the caller.
 */
enum class AudioChangerType(val value: Int) {
    /**
     * 0:noneEffect
     */
    NONE(0),
    /**
     * 1:childEffect
     */
    CHILD(1),
    /**
     * 2:littleGirlEffect
     */
    LITTLE_GIRL(2),
    /**
     * 3:manEffect
     */
    MAN(3),
    /**
     * 4:metalEffect
     */
    HEAVY_METAL(4),
    /**
     * 5:coldEffect
     */
    COLD(5),
    /**
     * 6:foreignerEffect
     */
    FOREIGNER(6),
    /**
     * 7:trappedBeastEffect
     */
    TRAPPED_BEAST(7),
    /**
     * 8:fatEffect
     */
    FATSO(8),
    /**
     * 9:strongCurrentEffect
     */
    STRONG_CURRENT(9),
    /**
     * 10:heavyMachineryEffect
     */
    HEAVY_MACHINERY(10),
    /**
     * 11:etherealEffect
     */
    ETHEREAL(11)
}
