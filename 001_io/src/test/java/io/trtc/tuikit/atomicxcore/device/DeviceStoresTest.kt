/*
 * Tests the shared device, audio-effect and basic-beauty stores. Some tests only log in; others
 * run inside a room that bob creates on RoomCloud and alice enters through the room engine. Remote
 * actions such as speaking, statistics or an admin disabling devices are injected on RoomCloud and
 * reach the stores once the main looper drains. The stores are shared instances, so tearDown
 * resets them before logging out, and the next test starts from the defaults that
 * resetRestoresDefaults checks.
 */
package io.trtc.tuikit.atomicxcore.device

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.AudioReverbType
import io.trtc.tuikit.atomicxcore.api.device.AudioRoute
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus.OFF
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus.ON
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MirrorType
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality
import io.trtc.tuikit.atomicxcore.contact.Done
import io.trtc.tuikit.atomicxcore.contact.idle
import io.trtc.tuikit.atomicxcore.contact.loginAs
import io.trtc.tuikit.atomicxcore.contact.logoutAndReset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.core.RoomCloud

/** The local devices, audio effects and basic beauty. */
@RunWith(RobolectricTestRunner::class)
class DeviceStoresTest {
    /**
     * These are getters rather than fields, so each access reads the shared instance as it is at
     * that moment.
     */
    private val devices get() = DeviceStore.shared()
    private val state get() = devices.deviceState
    private val effects get() = AudioEffectStore.shared()

    @After
    fun tearDown() {
        // Both stores are reset and the looper drained before logout, so their state flows are
        // back at defaults when the next test reads them.
        devices.reset()
        effects.reset()
        idle()
        logoutAndReset()
    }

    /**
     * Works like the contact helper: it runs the call with a fresh Done and drains the looper
     * before returning it.
     */
    private fun attempt(call: (Done) -> Unit) = Done().also { call(it); idle() }

    /** alice logged in and in bob's room r1. */
    private fun inRoom() {
        // Bob is registered so that RoomCloud can create r1 as him, and the entered flag confirms
        // the engine's callback ran before the test goes on.
        loginAs("alice", "bob")
        RoomCloud.remoteCreateRoom("bob", "r1", RoomCloud.CONFERENCE, "Daily")
        var entered = false
        TUIRoomEngine.sharedInstance().enterRoom("r1", object : TUIRoomDefine.GetRoomInfoCallback {
            override fun onSuccess(info: TUIRoomDefine.RoomInfo) { entered = true }
            override fun onError(error: TUICommonDefine.Error, message: String) = Unit
        })
        idle()
        assertTrue(entered)
    }

    @Test
    fun microphoneAndVolumes() {
        inRoom()
        assertTrue(attempt { devices.openLocalMicrophone(it) }.ok)
        assertEquals(ON to DeviceError.NO_ERROR, state.microphoneStatus.value to state.microphoneLastError.value)
        devices.setCaptureVolume(60)
        devices.setOutputVolume(30)
        // Alice's mic level of 42 is injected from the room side and appears as currentMicVolume,
        // next to the two volumes set locally.
        RoomCloud.remoteSpeak("r1", "alice", 42)
        idle()
        assertEquals(listOf(60, 30, 42), listOf(state.captureVolume.value, state.outputVolume.value, state.currentMicVolume.value))
        // Closing takes effect without a drain, while opening reports through its completion.
        devices.closeLocalMicrophone()
        assertEquals(OFF, state.microphoneStatus.value)
    }

    @Test
    fun audioRoute() {
        loginAs("alice")
        devices.setAudioRoute(AudioRoute.EARPIECE)
        assertEquals(AudioRoute.EARPIECE, state.currentAudioRoute.value)
    }

    @Test
    fun camera() {
        loginAs("alice")
        // A quality set before the camera opens is kept and reported once the camera is on, and
        // passing false opens it with isFrontCamera false.
        devices.updateVideoQuality(VideoQuality.QUALITY_720P)
        assertTrue(attempt { devices.openLocalCamera(false, it) }.ok)
        assertEquals(listOf(ON, false, VideoQuality.QUALITY_720P),
            listOf(state.cameraStatus.value, state.isFrontCamera.value, state.localVideoQuality.value))
        devices.switchCamera(true)
        devices.switchMirror(MirrorType.DISABLE)
        assertEquals(true to MirrorType.DISABLE, state.isFrontCamera.value to state.localMirrorType.value)
        devices.closeLocalCamera()
        assertEquals(OFF, state.cameraStatus.value)
    }

    @Test
    fun screenShare() {
        inRoom()
        // Screen sharing changes status only after the looper drains.
        devices.startScreenShare()
        idle()
        assertEquals(ON, state.screenStatus.value)
        devices.stopScreenShare()
        idle()
        assertEquals(OFF, state.screenStatus.value)
    }

    @Test
    fun ownNetworkQuality() {
        inRoom()
        // The three statistics values pass through to NetworkInfo in the same order, and the
        // quality level given for alice comes back as BAD.
        RoomCloud.remoteStatistics("r1", 5, 3, 120)
        RoomCloud.remoteNetworkQuality("r1", "alice", 4)
        idle()
        assertEquals(NetworkInfo("alice", NetworkQuality.BAD, 5, 3, 120), state.networkInfo.value)
    }

    @Test
    fun resetRestoresDefaults() {
        inRoom()
        assertTrue(attempt { devices.openLocalMicrophone(it) }.ok && attempt { devices.openLocalCamera(false, it) }.ok)
        devices.startScreenShare()
        devices.setCaptureVolume(10)
        devices.setOutputVolume(20)
        devices.setAudioRoute(AudioRoute.EARPIECE)
        devices.switchMirror(MirrorType.ENABLE)
        devices.updateVideoQuality(VideoQuality.QUALITY_360P)
        idle()
        // After reset, every device is OFF, both volumes are 100, the route is speakerphone,
        // mirroring is automatic, quality is 1080p, the front camera is chosen and the mic level
        // is 0.
        devices.reset()
        idle()
        assertEquals(listOf(OFF, OFF, OFF, 100, 100, AudioRoute.SPEAKERPHONE, MirrorType.AUTO, VideoQuality.QUALITY_1080P, true, 0),
            listOf(state.microphoneStatus.value, state.cameraStatus.value, state.screenStatus.value, state.captureVolume.value,
                state.outputVolume.value, state.currentAudioRoute.value, state.localMirrorType.value,
                state.localVideoQuality.value, state.isFrontCamera.value, state.currentMicVolume.value))
    }

    @Test
    fun voiceChangerAndReverb() {
        loginAs("alice")
        // Changer and reverb apply at once, and reset returns both to NONE.
        effects.setAudioChangerType(AudioChangerType.LITTLE_GIRL)
        effects.setAudioReverbType(AudioReverbType.KTV)
        val s = effects.audioEffectState
        assertEquals(AudioChangerType.LITTLE_GIRL to AudioReverbType.KTV, s.audioChangerType.value to s.audioReverbType.value)
        effects.reset()
        assertEquals(AudioChangerType.NONE to AudioReverbType.NONE, s.audioChangerType.value to s.audioReverbType.value)
    }

    @Test
    fun earMonitor() {
        loginAs("alice")
        // Enabling the ear monitor and setting its volume are separate calls, and both land in the
        // state without a drain.
        effects.setVoiceEarMonitorEnable(true)
        effects.setVoiceEarMonitorVolume(70)
        val s = effects.audioEffectState
        assertEquals(true to 70, s.isEarMonitorOpened.value to s.earMonitorVolume.value)
    }

    @Test
    fun basicBeauty() {
        loginAs("alice")
        val beauty = BaseBeautyStore.shared()
        // Levels are stored as given and return to 0 on reset.
        beauty.setSmoothLevel(5f)
        beauty.setWhitenessLevel(3f)
        beauty.setRuddyLevel(1.5f)
        val s = beauty.baseBeautyState
        assertEquals(listOf(5f, 3f, 1.5f), listOf(s.smoothLevel.value, s.whitenessLevel.value, s.ruddyLevel.value))
        beauty.reset()
        assertEquals(listOf(0f, 0f, 0f), listOf(s.smoothLevel.value, s.whitenessLevel.value, s.ruddyLevel.value))
    }

    @Test
    fun checks_devicesRefusedByAdmin() {
        inRoom()
        // Bob, as owner, disables both devices for everyone, and the drain lets alice's engine
        // apply that before she tries to open them.
        RoomCloud.remoteDisableDeviceForAll("bob", "r1", RoomCloud.MICROPHONE, true)
        RoomCloud.remoteDisableDeviceForAll("bob", "r1", RoomCloud.CAMERA, true)
        idle()
        val mic = attempt { devices.openLocalMicrophone(it) }
        // The refusal reaches the completion as the engine's error value, while the store keeps
        // the device OFF and records UNKNOWN_ERROR.
        assertEquals(TUICommonDefine.Error.OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN.value, mic.code)
        assertEquals(OFF to DeviceError.UNKNOWN_ERROR, state.microphoneStatus.value to state.microphoneLastError.value)
        val cam = attempt { devices.openLocalCamera(false, it) }
        assertEquals(TUICommonDefine.Error.OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN.value, cam.code)
        // isFrontCamera stays at its default of true, so a refused open does not apply the
        // requested camera.
        assertEquals(listOf(OFF, DeviceError.UNKNOWN_ERROR, true),
            listOf(state.cameraStatus.value, state.cameraLastError.value, state.isFrontCamera.value))
    }
}
