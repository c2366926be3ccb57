/*
 * Builds four ordinal-keyed int tables for room-level enums: why a user was kicked out, why a room
 * was dismissed, this module's TakeSeatMode, and the engine's SeatMode. Each table is filled in
 * the static initializer with one guarded store per constant. Numbers start at 1, so 0 means the
 * constant is not listed.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.live.TakeSeatMode;

// Ordinal lookup tables used by switches over room and seat enums.
public abstract class LiveRoomEventSwitchMap {
    /**
     * Six kick-out reasons, from BY_ADMIN as 1 through COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT as 6.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason;
    /**
     * BY_OWNER is 1 and BY_SERVER is 2. Any other dismissal reason reads 0.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RoomDismissedReason;
    /**
     * FREE and APPLY take 1 and 2, the same numbers SeatMode gives FREE_TO_TAKE and APPLY_TO_TAKE.
     * The free and apply cases therefore match by number across the two enums.
     */
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$live$TakeSeatMode;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$SeatMode;

    static {
        int[] kickedOutMap = new int[TUIRoomDefine.KickedOutOfRoomReason.values().length];
        try {
            kickedOutMap[TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            kickedOutMap[TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            // This BY_SERVER is the kick-out reason constant. It is distinct from
            // RoomDismissedReason.BY_SERVER below, which gets number 2 in its own table.
            kickedOutMap[TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            kickedOutMap[TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            kickedOutMap[TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            kickedOutMap[TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason = kickedOutMap;

        int[] dismissedMap = new int[TUIRoomDefine.RoomDismissedReason.values().length];
        try {
            dismissedMap[TUIRoomDefine.RoomDismissedReason.BY_OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            dismissedMap[TUIRoomDefine.RoomDismissedReason.BY_SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RoomDismissedReason = dismissedMap;

        int[] takeSeatModeMap = new int[TakeSeatMode.values().length];
        try {
            takeSeatModeMap[TakeSeatMode.FREE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            takeSeatModeMap[TakeSeatMode.APPLY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$live$TakeSeatMode = takeSeatModeMap;

        // Sized by the engine's SeatMode, not by TakeSeatMode, because SeatMode ordinals index
        // this table.
        int[] seatModeMap = new int[TUIRoomDefine.SeatMode.values().length];
        try {
            seatModeMap[TUIRoomDefine.SeatMode.FREE_TO_TAKE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            seatModeMap[TUIRoomDefine.SeatMode.APPLY_TO_TAKE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$SeatMode = seatModeMap;
    }
}
