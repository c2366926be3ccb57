/*
 * Mutable holder for a live user's ID, name and avatar URL, all empty by default.
 */
package io.trtc.tuikit.atomicxcore.api.live

data class LiveUserInfo(
    var userID: String = "",
    var userName: String = "",
    var avatarURL: String = "",
)
