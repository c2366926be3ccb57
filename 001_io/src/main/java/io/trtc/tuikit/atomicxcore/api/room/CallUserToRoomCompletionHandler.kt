package io.trtc.tuikit.atomicxcore.api.room

/**
 * Success still returns a per-user InvitationCode, which need not be SUCCESS.
 */
interface CallUserToRoomCompletionHandler {
    /**
     * Invitation succeeded.
     *
     * @param result The invitation result for each invited user.
     */
    fun onSuccess(result: Map<String, InvitationCode>)

    /**
     * Invitation failed
     *
     * @param code Error code.
     * @param desc Error description.
     */
    fun onFailure(code: Int, desc: String)
}
