package io.trtc.tuikit.atomicxcore.api.live

/**
 * Callbacks for audience joins, departures and message-ban changes. Each has an empty default, so
 * subclasses override only what they use.
 */
abstract class LiveAudienceListener {
    /**
     * Audience joined the live stream room
     *
     * @param audience Information of the joined audience
     */
    open fun onAudienceJoined(audience: LiveUserInfo) {}

    /**
     * Audience left the live stream room
     *
     * @param audience Information of the audience who left
     */
    open fun onAudienceLeft(audience: LiveUserInfo) {}

    /**
     * Audience message ban status changed
     *
     * @param audience Information of the audience whose message ban status changed
     * @param isDisable Whether the audience's message is disabled or not
     */
    open fun onAudienceMessageDisabled(audience: LiveUserInfo, isDisable: Boolean) {}
}
