/*
 * Declares an internal interface that has no members.
 */
package io.trtc.tuikit.atomicxcore.impl.room

internal interface RoomParticipantStoreInternal
