/*
 * Groups read-only StateFlows for the microphone, camera, screen sharing, volumes, audio route and
 * network into one value. Consumers collect each flow separately, and data-class equality compares
 * the flow objects rather than their current values.
 */
package io.trtc.tuikit.atomicxcore.api.device

import kotlinx.coroutines.flow.StateFlow

data class DeviceState(
    val microphoneStatus: StateFlow<DeviceStatus>,
    val microphoneLastError: StateFlow<DeviceError>,
    val captureVolume: StateFlow<Int>,
    val currentMicVolume: StateFlow<Int>,
    val outputVolume: StateFlow<Int>,
    val cameraStatus: StateFlow<DeviceStatus>,
    val cameraLastError: StateFlow<DeviceError>,
    val isFrontCamera: StateFlow<Boolean>,
    val localMirrorType: StateFlow<MirrorType>,
    val localVideoQuality: StateFlow<VideoQuality>,
    val currentAudioRoute: StateFlow<AudioRoute>,
    val screenStatus: StateFlow<DeviceStatus>,
    val networkInfo: StateFlow<NetworkInfo>
)
