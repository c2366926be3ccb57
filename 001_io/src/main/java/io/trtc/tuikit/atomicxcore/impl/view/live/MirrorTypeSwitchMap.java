/*
 * Builds an int table once, at class initialization, indexed by MirrorType ordinal, that maps
 * AUTO, ENABLE and DISABLE to 1, 2 and 3.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live;

import io.trtc.tuikit.atomicxcore.api.device.MirrorType;

// Ordinal-to-case lookup table used by switches on MirrorType.
public abstract class MirrorTypeSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$MirrorType;

    static {
        int[] mirrorTypeMap = new int[MirrorType.values().length];
        // If MirrorType lacks this constant at runtime, catching NoSuchFieldError leaves the slot
        // at 0 instead of failing class initialization.
        try {
            mirrorTypeMap[MirrorType.AUTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mirrorTypeMap[MirrorType.ENABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mirrorTypeMap[MirrorType.DISABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$MirrorType = mirrorTypeMap;
    }
}
