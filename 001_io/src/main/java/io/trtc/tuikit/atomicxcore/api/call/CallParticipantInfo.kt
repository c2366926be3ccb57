/*
 * Holds one call participant's profile, role, status and microphone and camera flags, each mutable
 * and defaulting to empty, false or None.
 */
package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.call.TUICallDefine

/**
 * As a data class, equality and hashing compare all eight fields.
 */
data class CallParticipantInfo(
    var id: String = "",
    var name: String = "",
    var avatarUrl: String = "",
    var remark: String = "",
    var role: TUICallDefine.Role = TUICallDefine.Role.None,
    var status: TUICallDefine.Status = TUICallDefine.Status.None,
    var isMicrophoneOpened: Boolean = false,
    var isCameraOpened: Boolean = false
)
