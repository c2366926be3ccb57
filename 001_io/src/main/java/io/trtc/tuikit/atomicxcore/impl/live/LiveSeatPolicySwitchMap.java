/*
 * Maps MoveSeatPolicy ordinals to case numbers: ABORT_WHEN_OCCUPIED is 1, FORCE_REPLACE is 2 and
 * SWAP_POSITION is 3. Any policy not listed reads 0.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import io.trtc.tuikit.atomicxcore.api.live.MoveSeatPolicy;

// Ordinal lookup table used by switches over MoveSeatPolicy.
public abstract class LiveSeatPolicySwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$live$MoveSeatPolicy;

    static {
        // The length comes from values().length, so the ordinal of every policy, listed or not, is
        // a valid index.
        int[] policyMap = new int[MoveSeatPolicy.values().length];
        try {
            policyMap[MoveSeatPolicy.ABORT_WHEN_OCCUPIED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            policyMap[MoveSeatPolicy.FORCE_REPLACE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            policyMap[MoveSeatPolicy.SWAP_POSITION.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$live$MoveSeatPolicy = policyMap;
    }
}
