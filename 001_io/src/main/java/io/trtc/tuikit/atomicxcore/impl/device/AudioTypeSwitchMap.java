/*
 * Builds two int tables, one per audio effect enum, that turn a constant's ordinal into a small
 * fixed case number. Each is meant to be read as table[value.ordinal()], so the number chosen
 * depends on the constant itself, not on where it sits in the enum. Both are filled once, when the
 * class initializes. Numbering starts at 1, so 0, the default for a new int array, marks a
 * constant that has no case.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType;
import io.trtc.tuikit.atomicxcore.api.device.AudioReverbType;

// Ordinal lookup tables used by switches over the audio effect enums.
public abstract class AudioTypeSwitchMap {
    /**
     * Indexed by AudioChangerType ordinal. The values run from 1 for NONE up to 12 for ETHEREAL,
     * in the order of the assignments below.
     */
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$AudioChangerType;
    /**
     * Indexed by AudioReverbType ordinal, holding 1 for NONE up to 8 for MAGNETIC.
     */
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$AudioReverbType;

    static {
        // Sized from values().length so every ordinal is a valid index. Any constant not listed
        // below reads 0, which no case uses.
        int[] changerMap = new int[AudioChangerType.values().length];
        // Each store sits in its own try. If the enum loaded at run time lacks the named constant,
        // NoSuchFieldError skips only that entry. Letting the error escape would fail class
        // initialization, and later uses of the class would then throw NoClassDefFoundError.
        try {
            changerMap[AudioChangerType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.CHILD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.LITTLE_GIRL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.MAN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.HEAVY_METAL.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.COLD.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.FOREIGNER.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.TRAPPED_BEAST.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.FATSO.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.STRONG_CURRENT.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.HEAVY_MACHINERY.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            changerMap[AudioChangerType.ETHEREAL.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        // Assigned only after every entry is set, since a static final field takes a single
        // assignment.
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$AudioChangerType = changerMap;

        int[] reverbMap = new int[AudioReverbType.values().length];
        try {
            reverbMap[AudioReverbType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            reverbMap[AudioReverbType.KTV.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            reverbMap[AudioReverbType.SMALL_ROOM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            reverbMap[AudioReverbType.AUDITORIUM.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            reverbMap[AudioReverbType.DEEP.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            reverbMap[AudioReverbType.LOUD.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            reverbMap[AudioReverbType.METALLIC.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            reverbMap[AudioReverbType.MAGNETIC.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$AudioReverbType = reverbMap;
    }
}
