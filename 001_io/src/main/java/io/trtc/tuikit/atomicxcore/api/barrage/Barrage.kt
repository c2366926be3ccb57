/*
 * Mutable message record for a live room, holding sender, ordering data and a text body or a
 * business ID with data. Defaults describe an empty TEXT message whose sequence and timestamp are
 * zero.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

data class Barrage(
    var liveID: String = "",
    var sender: LiveUserInfo = LiveUserInfo(),
    var sequence: Long = 0,
    var timestampInSecond: Long = 0,

    var messageType: BarrageType = BarrageType.TEXT,
    var textContent: String = "",
    var extensionInfo: Map<String, String> = emptyMap(),
    var businessID: String = "",
    var data: String = ""
)
