/*
 * Maps DeviceFocusOwner ordinals to case numbers. Only CALL is listed, as 1, so every other owner
 * reads the default 0.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import io.trtc.tuikit.atomicxcore.api.device.DeviceFocusOwner;

// Ordinal lookup table used by switches over DeviceFocusOwner.
public abstract class DeviceFocusSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceFocusOwner;

    static {
        int[] focusOwnerMap = new int[DeviceFocusOwner.values().length];
        // Guarded so that if CALL is absent at run time, the table stays all zeros.
        try {
            focusOwnerMap[DeviceFocusOwner.CALL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceFocusOwner = focusOwnerMap;
    }
}
