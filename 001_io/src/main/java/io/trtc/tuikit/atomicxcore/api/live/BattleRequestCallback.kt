package io.trtc.tuikit.atomicxcore.api.live

/**
 * Battle invitation request callback interface
 */
interface BattleRequestCallback {
    /**
     * Battle invitation succeeded
     *
     * @param battleInfo Information of the launched battle
     * @param resultMap Invitation results map, key is invitee ID, value is result
     */
    fun onSuccess(
        battleInfo: BattleInfo,
        resultMap: Map<String, Int>,
    )

    /**
     * Battle operation failed
     *
     * @param code Error code
     * @param desc Error reason
     */
    fun onError(code: Int, desc: String)
}
