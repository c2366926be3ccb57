package io.trtc.tuikit.atomicxcore.api.room

/**
 * Values are explicit, so they do not depend on declaration order.
 */
enum class InvitationCode(val value: Int) {
    /**
     * Call succeeded.
     *
     */
    SUCCESS(0),

    /**
     * Already in the invitation list.
     *
     */
    ALREADY_IN_INVITATION_LIST(1),

    /**
     * The user is already in the room.
     *
     */
    ALREADY_IN_CONFERENCE(2)
}
