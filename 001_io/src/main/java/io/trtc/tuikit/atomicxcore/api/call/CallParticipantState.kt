package io.trtc.tuikit.atomicxcore.api.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import kotlinx.coroutines.flow.StateFlow

/**
 * Call participant state data model
 *
 * Contains call participant related state data:
 * - Self user information (selfInfo)
 * - Participant list (allParticipants)
 * - Participant volume information (speakerVolumes)
 * - Participant network quality information (networkQualities)
 */
data class CallParticipantState(
    /** Current user's information, including name, avatar, remark, call role and call status */
    var selfInfo: StateFlow<CallParticipantInfo>,
    /** Call participant list */
    var allParticipants: StateFlow<LinkedHashSet<CallParticipantInfo>>,
    /** Users' speaking volume, key is the user's userID, value is volume level (integer) */
    var speakerVolumes: StateFlow<Map<String, Int>>,
    /** Users' network status, key is userID, value is the user's TUICommonDefine.NetworkQuality */
    var networkQualities: StateFlow<Map<String, TUICommonDefine.NetworkQuality>>
)
