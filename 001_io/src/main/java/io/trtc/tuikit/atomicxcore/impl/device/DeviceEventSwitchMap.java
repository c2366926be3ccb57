/*
 * Holds six int tables, each keyed by ordinal, that map device and engine enum constants to fixed
 * case numbers: mirror mode, engine error code, audio route, video quality, network quality and
 * device status. The static initializer fills each table in a local array and then assigns it to
 * its final field. Numbering starts at 1, so the default 0 marks a constant with no case. Each
 * store is guarded on its own, so a constant missing from the enum at run time leaves only its own
 * slot at 0.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.device.AudioRoute;
import io.trtc.tuikit.atomicxcore.api.device.MirrorType;
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality;

// Ordinal lookup tables used by switches over the device enums.
public abstract class DeviceEventSwitchMap {
    /**
     * AUTO, ENABLE and DISABLE map to 1, 2 and 3, by MirrorType ordinal.
     */
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$MirrorType;
    /**
     * Only six TUICommonDefine.Error constants are listed, from SUCCESS as 1 through
     * OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN as 6. Every other error code reads 0.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$common$TUICommonDefine$Error;
    /**
     * EARPIECE is 1 and SPEAKERPHONE is 2. Any other route reads 0.
     */
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$AudioRoute;
    /**
     * Resolutions run from QUALITY_360P as 1 up to QUALITY_1080P as 4.
     */
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$VideoQuality;
    /**
     * Seven network levels run from UNKNOWN as 1 through DOWN as 7.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$common$TUICommonDefine$NetworkQuality;
    /**
     * Only OPENED gets a number (1). Every other DeviceStatus reads 0, so a reader can tell opened
     * apart from all other states and nothing more.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$DeviceStatus;

    static {
        // Sizing each table by values().length keeps every ordinal in bounds. For example, if
        // DISABLE has ordinal 2, mirrorMap[2] becomes 3.
        int[] mirrorMap = new int[MirrorType.values().length];
        // A per-constant try means a NoSuchFieldError skips just this slot instead of failing
        // class initialization.
        try {
            mirrorMap[MirrorType.AUTO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mirrorMap[MirrorType.ENABLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mirrorMap[MirrorType.DISABLE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$MirrorType = mirrorMap;

        // The length follows TUICommonDefine.Error, so the six listed codes land wherever their
        // ordinals fall, not at indexes 1 to 6.
        int[] errorMap = new int[TUICommonDefine.Error.values().length];
        try {
            errorMap[TUICommonDefine.Error.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorMap[TUICommonDefine.Error.CAMERA_DEVICE_EMPTY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorMap[TUICommonDefine.Error.MICROPHONE_DEVICE_EMPTY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorMap[TUICommonDefine.Error.OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorMap[TUICommonDefine.Error.OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorMap[TUICommonDefine.Error.OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$common$TUICommonDefine$Error = errorMap;

        int[] audioRouteMap = new int[AudioRoute.values().length];
        try {
            audioRouteMap[AudioRoute.EARPIECE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            audioRouteMap[AudioRoute.SPEAKERPHONE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$AudioRoute = audioRouteMap;

        int[] videoQualityMap = new int[VideoQuality.values().length];
        try {
            videoQualityMap[VideoQuality.QUALITY_360P.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            videoQualityMap[VideoQuality.QUALITY_540P.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            videoQualityMap[VideoQuality.QUALITY_720P.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            videoQualityMap[VideoQuality.QUALITY_1080P.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$VideoQuality = videoQualityMap;

        int[] networkQualityMap = new int[TUICommonDefine.NetworkQuality.values().length];
        try {
            networkQualityMap[TUICommonDefine.NetworkQuality.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            networkQualityMap[TUICommonDefine.NetworkQuality.EXCELLENT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            networkQualityMap[TUICommonDefine.NetworkQuality.GOOD.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            networkQualityMap[TUICommonDefine.NetworkQuality.POOR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            networkQualityMap[TUICommonDefine.NetworkQuality.BAD.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            networkQualityMap[TUICommonDefine.NetworkQuality.VERY_BAD.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            networkQualityMap[TUICommonDefine.NetworkQuality.DOWN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$common$TUICommonDefine$NetworkQuality = networkQualityMap;

        int[] deviceStatusMap = new int[TUIRoomDefine.DeviceStatus.values().length];
        try {
            deviceStatusMap[TUIRoomDefine.DeviceStatus.OPENED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$DeviceStatus = deviceStatusMap;
    }
}
