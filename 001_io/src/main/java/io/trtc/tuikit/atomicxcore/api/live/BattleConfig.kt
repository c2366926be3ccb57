package io.trtc.tuikit.atomicxcore.api.live

/**
 * Battle configuration
 *
 */
data class BattleConfig(
    /**
     * Battle duration.
     * Indicates countdown duration for one battle round, default is 0.
     */
    var duration: Int = 0,
    /**
     * Battle response
     * true: invitee needs to choose accept or reject for battle invitation
     * false: no need to choose accept or reject for battle invitation
     */
    var needResponse: Boolean = false,
    /**
     * Battle customization information, developers can carry customized battle information during battle
     */
    var extensionInfo: String = "",
)
