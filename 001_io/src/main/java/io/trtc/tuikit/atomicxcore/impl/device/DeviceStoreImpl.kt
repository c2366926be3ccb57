/*
 * Holds the local device state (microphone, camera, audio output, screen share, network) as state
 * flows and sends each command to the shared room engine or, while the focus owner is CALL, to a
 * call engine. A single lazily created instance registers a room observer built from itself and
 * tries to create the call engine from the application context. Most setters call the engine and
 * then write their flow at once, while a room-path microphone open leaves the flow update to
 * OpenMicrophoneCallback. setFocus must run before open and close calls for them to reach the call
 * engine, because focus starts as NONE and routes to the room engine.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.base.ContextUtils
import com.tencent.trtc.TRTCCloudDef

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.AudioRoute
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner
import io.trtc.tuikit.atomicxcore.api.device.DeviceState
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MirrorType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper
import io.trtc.tuikit.atomicxcore.impl.common.LiveLogger

import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONObject

class DeviceStoreImpl : DeviceStore() {

    internal companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still build only one
         * store, and with it only one observer registration.
         */
        @JvmStatic val lazyInstance by lazy {
            DeviceStoreImpl()
        }
    }

    /**
     * Starts OFF. Close calls and the open callbacks write it.
     */
    internal val microphoneStatus = MutableStateFlow(DeviceStatus.OFF)

    internal val microphoneError = MutableStateFlow(DeviceError.NO_ERROR)

    /**
     * Starts at 100, the same value reset() restores. setCaptureVolume stores whatever it is
     * given, with no range check here.
     */
    internal val captureVolume = MutableStateFlow(100)

    /**
     * Nothing in this class raises it; reset() sets it back to 0.
     */
    internal val audioLevel = MutableStateFlow(0)

    internal val outputVolume = MutableStateFlow(100)

    internal val cameraStatus = MutableStateFlow(DeviceStatus.OFF)

    internal val cameraError = MutableStateFlow(DeviceError.NO_ERROR)

    internal val isFrontCamera = MutableStateFlow(true)

    internal val mirrorType = MutableStateFlow(MirrorType.AUTO)

    /**
     * Starts at 1080P. The room path of openLocalCamera reads it, so a quality set earlier with
     * updateVideoQuality applies to the next open.
     */
    internal val videoQuality = MutableStateFlow(VideoQuality.QUALITY_1080P)

    internal val audioRoute = MutableStateFlow(AudioRoute.SPEAKERPHONE)

    internal val screenShareStatus = MutableStateFlow(DeviceStatus.OFF)

    internal val networkInfo = MutableStateFlow(NetworkInfo())

    internal val logger: LiveLogger = LoggerFactory.createLogger("DeviceStoreImpl", "file", "DeviceStoreImpl")

    private val roomEngine = TUIRoomEngine.sharedInstance()
    /**
     * Stays null when no application context is found; then every CALL-focus call through ?. is
     * skipped silently.
     */
    private var callEngine: TUICallEngine? = null

    /**
     * Only setFocus changes it; any value other than CALL routes to the room engine.
     */
    private var focusOwner = DeviceFocusOwner.NONE

    /**
     * Wraps the same flow objects declared above, so every write in this class is visible to
     * readers of deviceState.
     */
    override val deviceState = DeviceState(
        microphoneStatus,
        microphoneError,
        captureVolume,
        audioLevel,
        outputVolume,
        cameraStatus,
        cameraError,
        isFrontCamera,
        mirrorType,
        videoQuality,
        audioRoute,
        screenShareStatus,
        networkInfo
    )

    init {
        roomEngine.addObserver(DeviceRoomObserver(this))
        // If no context exists yet, the native init is tried once and the lookup repeated before
        // giving up on the call engine.
        var context = ContextUtils.getApplicationContext()
        if (context == null) {
            ContextUtils.initContextFromNative("liteav")
            context = ContextUtils.getApplicationContext()
        }
        if (context == null) {
            logger.log(2, "init callEngine fail, invalid context.")
        } else {
            callEngine = TUICallEngine.createInstance(context)
        }
    }

    /**
     * Under CALL focus the call engine is used through MicrophoneOpenCallback. Otherwise the room
     * engine opens with DEFAULT audio quality, and OpenMicrophoneCallback sets the status only
     * when the engine answers.
     */
    override fun openLocalMicrophone(completionHandler: CompletionHandler?) {
        logger.log(0, "API: openLocalMicrophone called with focus=$focusOwner")
        if (focusOwner == DeviceFocusOwner.CALL) {
            callEngine?.openMicrophone(MicrophoneOpenCallback(this, completionHandler))
        } else {
            roomEngine.openLocalMicrophone(
                TUIRoomDefine.AudioQuality.DEFAULT,
                OpenMicrophoneCallback(this, completionHandler)
            )
        }
    }

    override fun closeLocalMicrophone() {
        logger.log(0, "API: closeLocalMicrophone called with focus=$focusOwner")
        if (focusOwner == DeviceFocusOwner.CALL) {
            callEngine?.closeMicrophone()
        } else {
            // Unlike opening, closing writes OFF and clears the error right away without waiting
            // for the engine.
            roomEngine.closeLocalMicrophone()
        }
        microphoneStatus.value = DeviceStatus.OFF
        microphoneError.value = DeviceError.NO_ERROR
    }

    override fun setCaptureVolume(volume: Int) {
        logger.log(0, "API: setCaptureVolume called with volume=${volume}")
        roomEngine.getTRTCCloud().setAudioCaptureVolume(volume)
        captureVolume.value = volume
    }

    override fun setOutputVolume(volume: Int) {
        logger.log(0, "API: setOutputVolume called with volume=$volume")
        roomEngine.getTRTCCloud().setAudioPlayoutVolume(volume)
        outputVolume.value = volume
    }

    override fun setAudioRoute(audioRoute: AudioRoute) {
        logger.log(0, "API: setAudioRoute called with audioRoute=$audioRoute")
        // The when covers both enum values, so each AudioRoute maps to the room device manager's
        // route of the same name.
        roomEngine.getMediaDeviceManager().setAudioRoute(when (audioRoute) {
            AudioRoute.EARPIECE -> TUIRoomDeviceManager.AudioRoute.EARPIECE
            AudioRoute.SPEAKERPHONE -> TUIRoomDeviceManager.AudioRoute.SPEAKERPHONE
        })
        this.audioRoute.value = audioRoute
    }

    override fun openLocalCamera(isFront: Boolean, completionHandler: CompletionHandler?) {
        logger.log(0, "API: openLocalCamera called with isFront=$isFront, focus=$focusOwner")
        if (focusOwner == DeviceFocusOwner.CALL) {
            // On the call path the state is written before the request is sent, so cameraStatus
            // reads ON even if the call engine is null.
            cameraStatus.value = DeviceStatus.ON
            cameraError.value = DeviceError.NO_ERROR
            isFrontCamera.value = isFront
            try {
                // Builds a JSON request such as {"api":"openCamera","params":{"isFront":true}}.
                // completionHandler.onSuccess follows as soon as it is sent, not after the camera
                // reports.
                val api = JSONObject()
                api.put("api", "openCamera")
                val params = JSONObject()
                params.put("isFront", isFront)
                api.put("params", params)
                callEngine?.callExperimentalAPI(api.toString())
                completionHandler?.onSuccess()
            } catch (e: Exception) {
                logger.log(2, "callEngine openLocalCamera fail, e: ${e.message}")
            }
        } else {
            // Converts the stored quality to the room engine's value; for example, QUALITY_720P
            // becomes Q_720P.
            val quality = videoQuality.value
            val videoQuality = when (quality) {
                VideoQuality.QUALITY_360P -> TUIRoomDefine.VideoQuality.Q_360P
                VideoQuality.QUALITY_540P -> TUIRoomDefine.VideoQuality.Q_540P
                VideoQuality.QUALITY_720P -> TUIRoomDefine.VideoQuality.Q_720P
                VideoQuality.QUALITY_1080P -> TUIRoomDefine.VideoQuality.Q_1080P
            }
            roomEngine.openLocalCamera(
                isFront,
                videoQuality,
                CameraOpenCallback(this, isFront, completionHandler)
            )

        }
    }

    override fun closeLocalCamera() {
        logger.log(0, "API: closeLocalCamera called with focus=$focusOwner")
        if (focusOwner == DeviceFocusOwner.CALL) {
            callEngine?.closeCamera()
        } else {
            roomEngine.closeLocalCamera()
        }
        cameraStatus.value = DeviceStatus.OFF
        cameraError.value = DeviceError.NO_ERROR
    }

    /**
     * Always goes through the room engine's device manager, whatever the focus owner.
     */
    override fun switchCamera(isFront: Boolean) {
        logger.log(0, "API: switchCamera called with isFront=$isFront")
        roomEngine.getMediaDeviceManager().switchCamera(isFront)
        isFrontCamera.value = isFront
    }

    override fun switchMirror(mirrorType: MirrorType) {
        logger.log(0, "API: switchMirror called with mirrorType=$mirrorType")
        // A fresh TRTCRenderParams is sent with only mirrorType set here.
        val trtcRenderParams = TRTCCloudDef.TRTCRenderParams()
        trtcRenderParams.mirrorType = when (mirrorType) {
            MirrorType.AUTO -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO
            MirrorType.ENABLE -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE
            MirrorType.DISABLE -> TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE
        }
        roomEngine.getTRTCCloud().setLocalRenderParams(trtcRenderParams)
        this.mirrorType.value = mirrorType
    }

    override fun updateVideoQuality(quality: VideoQuality) {
        logger.log(0, "API: updateVideoQuality called with quality=$quality")
        val videoQuality = when (quality) {
            VideoQuality.QUALITY_360P -> TUIRoomDefine.VideoQuality.Q_360P
            VideoQuality.QUALITY_540P -> TUIRoomDefine.VideoQuality.Q_540P
            VideoQuality.QUALITY_720P -> TUIRoomDefine.VideoQuality.Q_720P
            VideoQuality.QUALITY_1080P -> TUIRoomDefine.VideoQuality.Q_1080P
        }
        roomEngine.updateVideoQuality(videoQuality)
        // The stored flow gets the API-level quality, not the converted engine value.
        videoQuality.let {
            this.videoQuality.value = quality
        }
    }

    override fun startScreenShare() {
        val message = "API: startScreenShare called"
        LogHelper.logMessage(0, logger, message, "", "message")
        // Status turns ON as soon as the request is made, without any success callback.
        roomEngine.startScreenSharing()
        screenShareStatus.value = DeviceStatus.ON
    }

    override fun stopScreenShare() {
        val message = "API: stopScreenShare called"
        LogHelper.logMessage(0, logger, message, "", "message")
        roomEngine.stopScreenSharing()
        screenShareStatus.value = DeviceStatus.OFF
    }

    /**
     * Restores the same defaults the flows start with. The close calls near the end still route by
     * the current focus, so a reset under CALL focus closes the microphone and camera through the
     * call engine, while the volume, route, mirror and quality calls always go to the room engine.
     */
    override fun reset() {
        val message = "API: reset called"
        LogHelper.logMessage(0, logger, message, "", "message")
        setCaptureVolume(100)
        setOutputVolume(100)
        setAudioRoute(AudioRoute.SPEAKERPHONE)
        switchMirror(MirrorType.AUTO)
        updateVideoQuality(VideoQuality.QUALITY_1080P)
        closeLocalMicrophone()
        closeLocalCamera()
        stopScreenShare()
        audioLevel.value = 0
        isFrontCamera.value = true
    }

    /**
     * Only stores the owner; devices already open are not moved to the other engine.
     */
    internal override fun setFocus(owner: DeviceFocusOwner) {
        logger.log(0, "API: setFocus called with owner=$owner")
        focusOwner = owner
    }
}
