/*
 * A mutable record of one call: its ID, room, inviter, invitees in insertion order without
 * duplicates, chat group, media type, result, start time and duration, with empty, Unknown or zero
 * defaults so it can be built without arguments.
 */
package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

/**
 * Equality and hash use every field, so a record inside a hash set should not be changed.
 */
data class CallInfo(
    var callId: String = "",
    var roomId: TUICommonDefine.RoomId = TUICommonDefine.RoomId(),
    var inviterId: String = "",
    var inviteeIds: LinkedHashSet<String> = linkedSetOf(),
    var chatGroupId: String = "",
    var mediaType: TUICallDefine.MediaType = TUICallDefine.MediaType.Unknown,
    var result: TUICallDefine.CallRecords.Result = TUICallDefine.CallRecords.Result.Unknown,
    var startTime: Long = 0,
    var duration: Long = 0,
)
