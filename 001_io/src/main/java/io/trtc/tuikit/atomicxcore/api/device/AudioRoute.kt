/*
 * Audio output targets, speakerphone or earpiece, each carrying an integer code.
 */
package io.trtc.tuikit.atomicxcore.api.device

enum class AudioRoute(val value: Int) {
    SPEAKERPHONE(0),

    EARPIECE(1);
}
