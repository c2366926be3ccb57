/*
 * Shows one call participant's video in a TUIVideoView that the view adds to itself during
 * construction. When the logged-in user is the participant, the video view is handed to the call
 * engine as the local preview; any other participant is played as a remote stream. Device focus is
 * claimed for calls as the last construction step, and setVideoRenderParams later adjusts
 * rendering for the same participantId.
 */
package io.trtc.tuikit.atomicxcore.api.view

import android.content.Context
import android.widget.FrameLayout
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.common.TUIVideoView
import com.tencent.cloud.tuikit.engine.impl.call.TUICallEngineJni
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.call.CallLogReporter
import io.trtc.tuikit.atomicxcore.impl.view.call.PlayStatusCallback
import io.trtc.tuikit.atomicxcore.impl.view.call.SetVideoRenderParamsCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * participantId is compared with the logged-in userID to choose local or remote rendering; in this
 * class streamType is only logged.
 */
class ParticipantView(context: Context, internal val participantId: String, internal val streamType: TUIRoomDefine.VideoStreamType) : FrameLayout(context) {

    internal val videoView: TUIVideoView = TUIVideoView(context)

    init {
        CallLogReporter.log(0, "Participant view init, participantId=${participantId} streamType=${streamType}")
        val loginUserId = LoginStore.shared.loginState.loginUserInfo.value?.userID
        // With no logged-in user the video view is never added and no engine call is made, so the
        // view stays empty.
        if (loginUserId.isNullOrEmpty()) {
            CallLogReporter.log(2, "Invalid login userId")
        } else {
            addView(videoView)
            if (loginUserId == participantId) {
                try {
                    // The local preview is bound through the engine's experimental setLocalView API.
                    val params = JSONObject()
                    // The engine receives the video view as a native object address rather than a
                    // Java reference.
                    params.put("videoView", TUICallEngineJni.getJObjectAddress(videoView))
                    val requestJson = JSONObject()
                    requestJson.put("api", "setLocalView")
                    requestJson.put("params", params)
                    TUICallEngine.createInstance(context).callExperimentalAPI(requestJson.toString())
                } catch (exception: JSONException) {
                    CallLogReporter.log(2, "setLocalView fail, e=${exception.message}")
                }
            } else {
                TUICallEngine.createInstance(context).startRemoteView(participantId, videoView, PlayStatusCallback())
            }
        }
        // This runs on every path, including the one with no logged-in user.
        DeviceStore.shared().setFocus(DeviceFocusOwner.CALL)
    }

    fun setVideoRenderParams(videoRenderParams: TUICommonDefine.VideoRenderParams) {
        TUICallEngine.createInstance(context).setVideoRenderParams(participantId, videoRenderParams, SetVideoRenderParamsCallback())
    }
}
