/*
 * Maps LoginStatus ordinals to case numbers: LOGINED is 1 and UNLOGIN is 2. Any other status stays
 * 0.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import io.trtc.tuikit.atomicxcore.api.login.LoginStatus;

// Ordinal lookup table used by switches over LoginStatus.
public abstract class LoginStatusSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$login$LoginStatus;

    static {
        // Each constant gets its own guard, so a missing LOGINED still leaves UNLOGIN mapped to 2.
        int[] loginStatusMap = new int[LoginStatus.values().length];
        try {
            loginStatusMap[LoginStatus.LOGINED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            loginStatusMap[LoginStatus.UNLOGIN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$login$LoginStatus = loginStatusMap;
    }
}
