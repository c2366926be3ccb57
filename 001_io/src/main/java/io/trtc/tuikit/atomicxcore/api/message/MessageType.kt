/*
 * Content kinds a message may hold, including text, media, system and custom.
 */
package io.trtc.tuikit.atomicxcore.api.message

enum class MessageType {
    UNKNOWN,
    TEXT,
    IMAGE,
    VIDEO,
    SOUND,
    FILE,
    FACE,
    SYSTEM,
    CUSTOM;
}
