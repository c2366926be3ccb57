/*
 * Groups gifts under one category, holding its Gift list and string extension map.
 */
package io.trtc.tuikit.atomicxcore.api.gift

data class GiftCategory(
    val categoryID: String = "",
    val name: String = "",
    val desc: String = "",
    val extensionInfo: Map<String, String> = mapOf(),
    val giftList: List<Gift> = listOf()
)
