package io.trtc.tuikit.atomicxcore.api.live

/**
 * Battle event listener
 *
 * Listen to battle-related events
 *
 */
abstract class BattleListener {

    /**
     * Battle started
     *
     * @param battleInfo Battle information
     * @param inviter Battle inviter
     * @param invitees Battle invitees list
     */
    open fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {}

    /**
     * Battle ended
     *
     * @param battleInfo Battle information
     * @param reason Battle end reason
     */
    open fun onBattleEnded(battleInfo: BattleInfo, reason: BattleEndedReason?) {}

    /**
     * Battle user joined
     *
     * @param battleID Battle round ID
     * @param battleUser User who joined the battle
     */
    open fun onUserJoinBattle(battleID: String, battleUser: SeatUserInfo) {}

    /**
     * Battle user exit
     *
     * @param battleID Battle round ID
     * @param battleUser User who exited the battle
     */
    open fun onUserExitBattle(battleID: String, battleUser: SeatUserInfo) {}

    // ============================================================
    // Battle invitation result
    // ============================================================

    /**
     * Battle invitation received callback
     *
     * @param battleID Battle round ID
     * @param inviter Battle inviter
     * @param invitee Battle invitee
     */
    open fun onBattleRequestReceived(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}

    /**
     * Battle invitation cancellation callback
     *
     * @param battleID Battle round ID
     * @param inviter Battle inviter
     * @param invitee Battle invitee
     */
    open fun onBattleRequestCancelled(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}

    /**
     * Battle invitation timeout callback
     *
     * @param battleID Battle round ID
     * @param inviter Battle inviter
     * @param invitee Battle invitee
     */
    open fun onBattleRequestTimeout(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}

    /**
     * Battle invitation accepted result callback
     *
     * @param battleID Battle round ID
     * @param inviter Battle inviter
     * @param invitee Invitee
     */
    open fun onBattleRequestAccept(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}

    /**
     * Battle invitation rejected result callback
     *
     * @param battleID Battle round ID
     * @param inviter Battle inviter
     * @param invitee Battle invitee
     */
    open fun onBattleRequestReject(battleID: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {}
}
