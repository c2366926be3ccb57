package io.trtc.tuikit.atomicxcore.impl.room;

/**
 * Static access only; being abstract, it cannot be instantiated directly.
 */
public abstract class RoomManagerHolder {
    // Resolves the lazily created shared instance.
    public static RoomSessionRegistry getRoomManager() {
        return RoomSessionRegistry.getInstance();
    }
}
