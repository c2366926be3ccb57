/*
 * Keeps the voice changer, reverb and ear-monitor settings as state flows and pushes each change
 * to the engine's audio effect manager. Every setter logs the call, writes the new value into its
 * flow first and only then forwards it to the manager, so readers of audioEffectState see the
 * value as soon as the setter runs. reset replays the four setters with the same defaults the
 * flows start with. One shared instance is built lazily through the companion.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceChangerType
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceReverbType

import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectState
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.AudioReverbType
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.gift.LogHelper

import kotlinx.coroutines.flow.MutableStateFlow

internal class AudioEffectStoreImpl() : AudioEffectStore() {
    private val changerTypeFlow = MutableStateFlow(AudioChangerType.NONE)
    private val reverbTypeFlow = MutableStateFlow(AudioReverbType.NONE)
    private val earMonitorEnabledFlow = MutableStateFlow(false)
    /**
     * Starts at 100, the same value reset restores; setVoiceEarMonitorVolume stores and forwards
     * any Int unchanged, with no range check.
     */
    private val earMonitorVolumeFlow = MutableStateFlow(100)

    private val logger = LoggerFactory.createLogger("AudioEffectStoreImpl", "file", "AudioEffectStoreImpl")
    /**
     * Fetched once, when the instance is built, so the engine's shared instance is first touched
     * on the first read of instanceLazy.
     */
    private val audioEffectManager: TXAudioEffectManager =
        TUIRoomEngine.sharedInstance().getTRTCCloud().audioEffectManager

    override val audioEffectState: AudioEffectState = AudioEffectState(
        changerTypeFlow,
        reverbTypeFlow,
        earMonitorEnabledFlow,
        earMonitorVolumeFlow
    )

    override fun setAudioChangerType(type: AudioChangerType) {
        logger.log(0, "API: setAudioChangerType called with type=$type, currentType=${changerTypeFlow.value}")

        // The flow is written before the mapping below, so it already holds the new type if the
        // mapping throws. Writing a value equal to the current one emits nothing to collectors,
        // but the engine is still called.
        changerTypeFlow.value = type
        // Changer types map in declaration order onto the engine's voice changer types
        val voiceChangerType = when (type.ordinal) {
            0 -> TXVoiceChangerType.TXLiveVoiceChangerType_0
            1 -> TXVoiceChangerType.TXLiveVoiceChangerType_1
            2 -> TXVoiceChangerType.TXLiveVoiceChangerType_2
            3 -> TXVoiceChangerType.TXLiveVoiceChangerType_3
            4 -> TXVoiceChangerType.TXLiveVoiceChangerType_4
            5 -> TXVoiceChangerType.TXLiveVoiceChangerType_5
            6 -> TXVoiceChangerType.TXLiveVoiceChangerType_6
            7 -> TXVoiceChangerType.TXLiveVoiceChangerType_7
            8 -> TXVoiceChangerType.TXLiveVoiceChangerType_8
            9 -> TXVoiceChangerType.TXLiveVoiceChangerType_9
            10 -> TXVoiceChangerType.TXLiveVoiceChangerType_10
            11 -> TXVoiceChangerType.TXLiveVoiceChangerType_11
            else -> throw NoWhenBranchMatchedException()
        }
        // Only ordinals 0 through 11 reach this call; for example ordinal 3 is sent as
        // TXLiveVoiceChangerType_3.
        audioEffectManager.setVoiceChangerType(voiceChangerType)
    }

    override fun setAudioReverbType(type: AudioReverbType) {
        logger.log(0, "API: setAudioReverbType called with type=$type, currentType=${reverbTypeFlow.value}")

        // Same order as the changer: flow first, then engine, and only ordinals 0 through 7 have
        // an engine type.
        reverbTypeFlow.value = type
        // Reverb types map in declaration order onto the engine's voice reverb types
        val voiceReverbType = when (type.ordinal) {
            0 -> TXVoiceReverbType.TXLiveVoiceReverbType_0
            1 -> TXVoiceReverbType.TXLiveVoiceReverbType_1
            2 -> TXVoiceReverbType.TXLiveVoiceReverbType_2
            3 -> TXVoiceReverbType.TXLiveVoiceReverbType_3
            4 -> TXVoiceReverbType.TXLiveVoiceReverbType_4
            5 -> TXVoiceReverbType.TXLiveVoiceReverbType_5
            6 -> TXVoiceReverbType.TXLiveVoiceReverbType_6
            7 -> TXVoiceReverbType.TXLiveVoiceReverbType_7
            else -> throw NoWhenBranchMatchedException()
        }
        audioEffectManager.setVoiceReverbType(voiceReverbType)
    }

    override fun setVoiceEarMonitorEnable(enable: Boolean) {
        logger.log(0, "API: setVoiceEarMonitorEnable called with enable=$enable, currentEnable=${earMonitorEnabledFlow.value}")

        earMonitorEnabledFlow.value = enable
        audioEffectManager.enableVoiceEarMonitor(enable)
    }

    override fun setVoiceEarMonitorVolume(volume: Int) {
        logger.log(0, "API: setVoiceEarMonitorVolume called with volume=$volume, enable=${earMonitorEnabledFlow.value}")

        earMonitorVolumeFlow.value = volume
        audioEffectManager.setVoiceEarMonitorVolume(volume)
    }

    /**
     * Goes through the public setters rather than the flows, so each default is logged and sent to
     * the engine as well as stored. The order is changer, reverb, ear-monitor switch, then volume.
     */
    override fun reset() {
        LogHelper.logMessage(0, logger, "API: reset called", "", "message")
        setAudioChangerType(AudioChangerType.NONE)
        setAudioReverbType(AudioReverbType.NONE)
        setVoiceEarMonitorEnable(false)
        setVoiceEarMonitorVolume(100)
    }

    companion object {
        /**
         * Creates the store on the first read of value and returns that same instance on every
         * later read; Kotlin's lazy is synchronized by default.
         */
        @JvmField val instanceLazy: Lazy<AudioEffectStoreImpl> = lazy { AudioEffectStoreImpl() }
    }
}
