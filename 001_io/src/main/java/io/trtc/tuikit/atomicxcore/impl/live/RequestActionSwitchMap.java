/*
 * Maps the engine's TUIRoomDefine.RequestAction ordinals to case numbers: REQUEST_TO_TAKE_SEAT is
 * 1 and REQUEST_REMOTE_USER_ON_SEAT is 2.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

// Ordinal lookup table used by switches over TUIRoomDefine.RequestAction.
public abstract class RequestActionSwitchMap {
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction;

    static {
        // Any other request action reads 0, a number no listed constant uses, so it can be told
        // apart from both cases.
        int[] requestActionMap = new int[TUIRoomDefine.RequestAction.values().length];
        try {
            requestActionMap[TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            requestActionMap[TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction = requestActionMap;
    }
}
