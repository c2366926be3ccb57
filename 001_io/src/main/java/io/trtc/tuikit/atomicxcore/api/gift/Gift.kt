/*
 * Describes one gift; every field defaults to empty or zero when omitted.
 */
package io.trtc.tuikit.atomicxcore.api.gift

data class Gift(
    val giftID: String = "",
    val name: String = "",
    val desc: String = "",
    val iconURL: String = "",
    val resourceURL: String = "",
    val level: Long = 0,
    val coins: Long = 0,
    val extensionInfo: Map<String, String> = mapOf()
)
