/*
 * Mutable user record whose three string fields default to empty, allowing no-argument
 * construction.
 */
package io.trtc.tuikit.atomicxcore.api.room

data class RoomUser(var userID: String = "",
                    var userName: String = "",
                    var avatarURL: String = "")
