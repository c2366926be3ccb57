/*
 * Builds ten int tables when the class is initialized, one for each enum type, and assigns each to
 * a static final field. Each table is indexed by a constant's ordinal and holds a small case
 * number, counting from 1 in the order the constants are listed. Any constant not listed keeps the
 * array default of 0, so a lookup for it matches no numbered case. Each table is filled in a local
 * array before its field is assigned. Each entry is set inside its own try block.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;
import io.trtc.tuikit.atomicxcore.api.room.InvitationRejectedReason;

// Ordinal-to-case lookup tables used by enum switches in this package.
public abstract class RoomEnumSwitchMaps {
    /**
     * Indexed by RequestAction ordinal. The camera, microphone and screen-share requests get cases
     * 1 to 5, and any other action reads 0.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$Role;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceType;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationCode;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationStatus;
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$InvitationRejectedReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$RejectedReason;
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RoomDismissedReason;
    /**
     * Only RUNNING gets a nonzero entry in this table, which is filled at the end of the static
     * block.
     */
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceStatus;

    static {
        // Sized from values(), so every ordinal of the enum as loaded at runtime is a valid index,
        // even if that enum has more constants than the five set here.
        int[] requestActionMap = new int[TUIRoomDefine.RequestAction.values().length];
        // NoSuchFieldError is thrown if the enum class present at runtime lacks this constant.
        // Catching it leaves that slot at 0, and the remaining entries and tables are still filled
        // instead of class initialization failing.
        try {
            requestActionMap[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_CAMERA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionMap[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionMap[TUIRoomDefine.RequestAction.REQUEST_TO_OPEN_REMOTE_MICROPHONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionMap[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            requestActionMap[TUIRoomDefine.RequestAction.REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The field is assigned only after every entry has been written, so it never refers to a
        // partly filled array once initialization completes.
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RequestAction = requestActionMap;

        // Case numbers follow the order listed here, not the enum's declaration order. For
        // example, if ROOM_OWNER had ordinal 2, roleMap[2] would become 1.
        int[] roleMap = new int[TUIRoomDefine.Role.values().length];
        try {
            roleMap[TUIRoomDefine.Role.ROOM_OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            roleMap[TUIRoomDefine.Role.MANAGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            roleMap[TUIRoomDefine.Role.GENERAL_USER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$Role = roleMap;

        // This table is indexed by the kit's own DeviceType, not by an engine enum. Microphone,
        // camera and screen share map to 1, 2 and 3.
        int[] deviceTypeMap = new int[DeviceType.values().length];
        try {
            deviceTypeMap[DeviceType.MICROPHONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.CAMERA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            deviceTypeMap[DeviceType.SCREEN_SHARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$device$DeviceType = deviceTypeMap;

        // Six kick-out reasons map to cases 1 to 6, and any further reason in the engine enum
        // reads 0.
        int[] kickedOutReasonMap = new int[TUIRoomDefine.KickedOutOfRoomReason.values().length];
        try {
            kickedOutReasonMap[TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonMap[TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonMap[TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonMap[TUIRoomDefine.KickedOutOfRoomReason.NETWORK_DISCONNECTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonMap[TUIRoomDefine.KickedOutOfRoomReason.JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            kickedOutReasonMap[TUIRoomDefine.KickedOutOfRoomReason.COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$KickedOutOfRoomReason = kickedOutReasonMap;

        // SUCCESS and the two "already" codes map to 1, 2 and 3. Any other InvitationCode yields
        // 0.
        int[] invitationCodeMap = new int[TUIConferenceInvitationManager.InvitationCode.values().length];
        try {
            invitationCodeMap[TUIConferenceInvitationManager.InvitationCode.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            invitationCodeMap[TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_INVITATION_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            invitationCodeMap[TUIConferenceInvitationManager.InvitationCode.ALREADY_IN_CONFERENCE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationCode = invitationCodeMap;

        // Only PENDING, TIMEOUT and REJECTED receive cases. Any other status value reads 0.
        int[] invitationStatusMap = new int[TUIConferenceInvitationManager.InvitationStatus.values().length];
        try {
            invitationStatusMap[TUIConferenceInvitationManager.InvitationStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            invitationStatusMap[TUIConferenceInvitationManager.InvitationStatus.TIMEOUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            invitationStatusMap[TUIConferenceInvitationManager.InvitationStatus.REJECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$InvitationStatus = invitationStatusMap;

        // This table indexes the kit's InvitationRejectedReason. The next table indexes the
        // engine's RejectedReason, so the two have separate tables even though their entries
        // mirror each other.
        int[] invitationRejectedReasonMap = new int[InvitationRejectedReason.values().length];
        try {
            invitationRejectedReasonMap[InvitationRejectedReason.REJECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            invitationRejectedReasonMap[InvitationRejectedReason.BUSY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$InvitationRejectedReason = invitationRejectedReasonMap;

        int[] rejectedReasonMap = new int[TUIConferenceInvitationManager.RejectedReason.values().length];
        try {
            rejectedReasonMap[TUIConferenceInvitationManager.RejectedReason.REJECT_TO_ENTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            rejectedReasonMap[TUIConferenceInvitationManager.RejectedReason.IN_OTHER_CONFERENCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceInvitationManager$RejectedReason = rejectedReasonMap;

        // Owner and server dismissals map to 1 and 2.
        int[] roomDismissedReasonMap = new int[TUIRoomDefine.RoomDismissedReason.values().length];
        try {
            roomDismissedReasonMap[TUIRoomDefine.RoomDismissedReason.BY_OWNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            roomDismissedReasonMap[TUIRoomDefine.RoomDismissedReason.BY_SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$room$TUIRoomDefine$RoomDismissedReason = roomDismissedReasonMap;

        // Only RUNNING gets a case (1). Every other ConferenceStatus reads 0, so a switch using
        // this table can single out only RUNNING.
        int[] conferenceStatusMap = new int[TUIConferenceListManager.ConferenceStatus.values().length];
        try {
            conferenceStatusMap[TUIConferenceListManager.ConferenceStatus.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceStatus = conferenceStatusMap;
    }
}
