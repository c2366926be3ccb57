/*
 * Holds the settings and state of one live room as a data class whose every property has a
 * default, so callers can build partial instances. Only liveOwner and createTime are read-only.
 * The nested ModifyFlag gives bit values named after several of its fields.
 */
package io.trtc.tuikit.atomicxcore.api.live

data class LiveInfo(
    var liveID: String = "",
    var liveName: String = "",
    var notice: String = "",
    var isMessageDisable: Boolean = false,
    var isPublicVisible: Boolean = true,
    var isSeatEnabled: Boolean = true,
    var keepOwnerOnSeat: Boolean = false,
    var maxSeatCount: Int = 0,
    var seatMode: TakeSeatMode = TakeSeatMode.APPLY,
    var seatLayoutTemplateID: Int = 600,
    var coverURL: String = "",
    var backgroundURL: String = "",
    var categoryList: List<Int> = emptyList(),
    var activityStatus: Int = 0,
    val liveOwner: LiveUserInfo = LiveUserInfo(),
    val createTime: Long = 0,
    var totalViewerCount: Int = 0,
    var isGiftEnabled: Boolean = true,
    var metaData: Map<String, String> = emptyMap(),
) {
    /**
     * Each value except NONE is a distinct single bit, so values can be OR-ed into one Int mask.
     * For example, LIVE_NAME with NOTICE gives 1 or 2 = 3, and NONE adds nothing.
     */
    enum class ModifyFlag(val rawValue: Int) {
        NONE(0),
        LIVE_NAME(1 shl 0),
        NOTICE(1 shl 1),
        IS_MESSAGE_DISABLE(1 shl 2),
        IS_PUBLIC_VISIBLE(1 shl 5),
        SEAT_MODE(1 shl 6),
        COVER_URL(1 shl 7),
        BACKGROUND_URL(1 shl 8),
        CATEGORY_LIST(1 shl 9),
        ACTIVITY_STATUS(1 shl 10),
        SEAT_LAYOUT_TEMPLATE_ID(1 shl 11)
    }
}
