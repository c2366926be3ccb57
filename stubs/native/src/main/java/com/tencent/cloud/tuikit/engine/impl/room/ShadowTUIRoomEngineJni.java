// Stand-in for the engine's native core: the native methods of TUIRoomEngineJni, answered by the in-memory room
// service in standin.core (RoomCloud, Rooms, Media).
package com.tencent.cloud.tuikit.engine.impl.room;

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.ActionCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.EnterRoomOptions;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.GetRoomInfoCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.GetRoomMetadataCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.GetSeatListJniCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.GetUserInfoCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.GetUserListJniCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.LoginUserInfo;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.PlayCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.RequestCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.RequestListCallback;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.RoomInfo;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.SeatLockParams;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni.VideoEncoderParams;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.Engine;
import standin.core.Jni;
import standin.core.Media;
import standin.core.RoomCloud;
import standin.core.Rooms;

@Implements(value = TUIRoomEngineJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUIRoomEngineJni {
    /** ExtensionType position -> manager kind (RoomCloud.*_MANAGER). */
    private static final int[] EXTENSION_KIND = {RoomCloud.DEVICE_MANAGER, RoomCloud.LIVE_LIST_MANAGER,
            RoomCloud.CONFERENCE_LIST_MANAGER, RoomCloud.CONFERENCE_INVITATION_MANAGER, RoomCloud.LAYOUT_MANAGER,
            RoomCloud.GIFT_MANAGER};

    private static Engine e(long handle) {
        return RoomCloud.engine(handle);
    }

    /**
     * A manager handle here is the engine handle plus the manager kind, and a zero engine handle
     * gives zero. For example, engine handle h with GIFT_MANAGER gives h + GIFT_MANAGER, and the
     * manager shadows pass such handles back to RoomCloud.engine.
     */
    private static long manager(long handle, int kind) {
        return handle == 0 ? 0 : handle + kind;
    }

    @Implementation
    protected static long nativeGetExtension(long h, int type) {
        // A type outside the six-entry table gives 0 instead of a manager handle. For example,
        // type 1 maps to LIVE_LIST_MANAGER, while type 6 gives 0.
        return type >= 0 && type < EXTENSION_KIND.length ? manager(h, EXTENSION_KIND[type]) : 0;
    }

    @Implementation
    protected static long nativeGetMediaDeviceManager(long h) {
        return manager(h, RoomCloud.DEVICE_MANAGER);
    }

    @Implementation
    protected static long nativeGetLiveConnectionManager(long h) {
        return manager(h, RoomCloud.CONNECTION_MANAGER);
    }

    @Implementation
    protected static long nativeGetLiveBattleManager(long h) {
        return manager(h, RoomCloud.BATTLE_MANAGER);
    }

    @Implementation
    protected static long nativeGetLiveLayoutManager(long h) {
        return manager(h, RoomCloud.LAYOUT_MANAGER);
    }

    @Implementation
    protected static long nativeGetLiveGiftManager(long h) {
        return manager(h, RoomCloud.GIFT_MANAGER);
    }

    @Implementation
    protected static long nativeGetLiveListManager(long h) {
        return manager(h, RoomCloud.LIVE_LIST_MANAGER);
    }

    @Implementation
    protected static long nativeGetConferenceInvitationManager(long h) {
        return manager(h, RoomCloud.CONFERENCE_INVITATION_MANAGER);
    }

    @Implementation
    protected static long nativeGetConferenceListManager(long h) {
        return manager(h, RoomCloud.CONFERENCE_LIST_MANAGER);
    }

    @Implementation
    protected static long nativeCreatePipeline(TUIRoomEngineJni jni, boolean createBySharedInstance, long bridge) {
        return RoomCloud.createPipeline(jni, createBySharedInstance, bridge);
    }

    @Implementation
    protected static void nativeDestroyPipeline(long h) {
        RoomCloud.destroyPipeline(h);
    }

    @Implementation
    protected static long nativeGetJObjectAddress(Object object) {
        return RoomCloud.addressOf(object);
    }

    @Implementation
    protected static void nativeFreeJObjectByAddress(long address) {
        RoomCloud.freeObject(address);
    }

    @Implementation
    protected static void nativeLogin(int sdkAppId, String userId, String userSig, String initPath, String logPath,
            ActionCallback cb) {
        // initPath and logPath are not forwarded: the login reaches RoomCloud with only the app
        // ID, user ID, signature and callback.
        RoomCloud.login(sdkAppId, userId, userSig, cb);
    }

    @Implementation
    protected static void nativeLogout(ActionCallback cb) {
        RoomCloud.logout(cb);
    }

    @Implementation
    protected static void nativeSetSelfInfo(String userName, String avatarUrl, ActionCallback cb) {
        // The level and custom info are sent as null here, whereas nativeSetLoginInfo passes both
        // of them on.
        RoomCloud.setSelfInfo(userName, avatarUrl, null, null, cb);
    }

    @Implementation
    protected static TUIRoomDefine.LoginUserInfo nativeGetSelfInfo() {
        return (TUIRoomDefine.LoginUserInfo) RoomCloud.selfInfo();
    }

    @SuppressWarnings("unchecked")
    @Implementation
    protected static void nativeSetLoginInfo(LoginUserInfo info, ActionCallback cb) {
        RoomCloud.setSelfInfo(info.getUserName(), info.getAvatarUrl(), info.getLevel(),
                (HashMap<String, byte[]>) info.getCustomInfo(), cb);
    }

    @Implementation
    protected static void nativeCreateRoom(long h, RoomInfo info, ActionCallback cb) {
        TUIRoomDefine.RoomInfo room = new TUIRoomDefine.RoomInfo();
        room.roomId = info.getRoomId();
        room.roomType = TUIRoomDefine.RoomType.fromInt(info.getRoomType());
        room.name = info.getName();
        room.isCameraDisableForAllUser = info.isCameraDisableForAllUser();
        room.isMicrophoneDisableForAllUser = info.isMicrophoneDisableForAllUser();
        room.isScreenShareDisableForAllUser = info.isScreenShareDisableForAllUser();
        room.isMessageDisableForAllUser = info.isMessageDisableForAllUser();
        room.isSeatEnabled = info.isSeatEnabled();
        room.seatMode = TUIRoomDefine.SeatMode.fromInt(info.getSeatMode());
        room.maxSeatCount = info.getMaxSeatCount();
        room.keepOwnerOnSeat = info.keepOwnerOnSeat();
        room.password = info.getPassword();
        Rooms.createRoom(e(h), room, cb);
    }

    @Implementation
    protected static TRTCCloud nativeGetTRTCCloud(long h) {
        return (TRTCCloud) Jni.call(Media.channel(e(h)), "getTRTCCloud");
    }

    @Implementation
    protected static void nativeDestroyRoom(long h, ActionCallback cb) {
        Rooms.destroyRoom(e(h), cb);
    }

    @Implementation
    protected static void nativeEnterRoom(long h, String roomId, int roomType, EnterRoomOptions options,
            GetRoomInfoCallback cb) {
        // roomType is ignored; only the room ID and the password taken from options reach
        // Rooms.enterRoom.
        Rooms.enterRoom(e(h), roomId, options.getPassword(), cb);
    }

    @Implementation
    protected static void nativeExitRoom(long h, boolean isSyncWaiting, ActionCallback cb) {
        // The isSyncWaiting flag is dropped, and Rooms.exitRoom is given only the engine and the
        // callback.
        Rooms.exitRoom(e(h), cb);
    }

    @Implementation
    protected static void nativeFetchRoomInfo(long h, GetRoomInfoCallback cb) {
        // This passes null as the room ID, while the by-ID variant below turns a null ID into an
        // empty string, so the two calls reach Rooms.fetchRoomInfo with different IDs.
        Rooms.fetchRoomInfo(e(h), null, cb);
    }

    @Implementation
    protected static void nativeFetchRoomInfoById(long h, String roomId, int roomType, GetRoomInfoCallback cb) {
        Rooms.fetchRoomInfo(e(h), roomId == null ? "" : roomId, cb);
    }

    @Implementation
    protected static void nativeUpdateRoomNameByAdmin(long h, String roomName, ActionCallback cb) {
        Rooms.updateRoomName(e(h), roomName, cb);
    }

    @Implementation
    protected static void nativeUpdateRoomSeatModeByAdmin(long h, int seatMode, ActionCallback cb) {
        Rooms.updateSeatMode(e(h), seatMode, cb);
    }

    @Implementation
    protected static void nativeUpdateRoomPasswordByAdmin(long h, String password, ActionCallback cb) {
        Rooms.updatePassword(e(h), password, cb);
    }

    @Implementation
    protected static void nativeGetRoomMetadata(long h, String[] keys, GetRoomMetadataCallback cb) {
        Rooms.getMetadata(e(h), keys, cb);
    }

    @Implementation
    protected static void nativeSetRoomMetadataByAdmin(long h, String metadataJson, ActionCallback cb) {
        Rooms.setMetadata(e(h), metadataJson, cb);
    }

    @Implementation
    protected static void nativeSetLocalVideoViewDeprecated(long h, int type, TXCloudVideoView view) {
        // Only the camera stream type sets the local view; for any other type this stub does
        // nothing.
        if (type == TUIRoomDefine.VideoStreamType.CAMERA_STREAM.getValue()) {
            Media.setLocalView(e(h), view);
        }
    }

    @Implementation
    protected static void nativeSetLocalVideoView(long h, TXCloudVideoView view) {
        Media.setLocalView(e(h), view);
    }

    @Implementation
    protected static void nativeSetRemoteVideoView(long h, String userId, int type, TXCloudVideoView view) {
        Media.setRemoteView(e(h), userId, type, view);
    }

    @Implementation
    protected static void nativeOpenLocalCamera(long h, int isFront, int quality, ActionCallback cb) {
        // isFront arrives as an int, and only 1 counts as front; any other value passes false.
        Media.openCamera(e(h), isFront == 1, quality, cb);
    }

    @Implementation
    protected static void nativeCloseLocalCamera(long h) {
        Media.closeCamera(e(h));
    }

    @Implementation
    protected static void nativeUpdateVideoQuality(long h, int quality) {
        Media.updateVideoQuality(e(h), quality);
    }

    @Implementation
    protected static void nativeUpdateVideoQualityEx(long h, int type, VideoEncoderParams params) {
        Media.encoderEx(e(h), type, params.getVideoResolution(), params.getResMode(), params.getFps(), params.getBitrate());
    }

    @Implementation
    protected static void nativeSetVideoResolutionMode(long h, int type, int mode) {
        Media.setResolutionMode(e(h), type, mode);
    }

    @Implementation
    protected static void nativeEnableGravitySensor(long h, boolean enable) {
        Media.invoke(e(h), 133, "enable", enable);
    }

    @Implementation
    protected static void nativeOpenLocalMicrophone(long h, int quality, ActionCallback cb) {
        Media.openMicrophone(e(h), quality, cb);
    }

    @Implementation
    protected static void nativeCloseLocalMicrophone(long h) {
        Media.closeMicrophone(e(h));
    }

    @Implementation
    protected static void nativeUpdateAudioQuality(long h, int quality) {
        Media.updateAudioQuality(e(h), quality);
    }

    @Implementation
    protected static void nativeStartScreenSharing(long h) {
        Media.startScreen(e(h));
    }

    @Implementation
    protected static void nativeStopScreenSharing(long h) {
        Media.invoke(e(h), 115);
    }

    @Implementation
    protected static void nativeStartPushLocalVideo(long h) {
        Media.pushVideo(e(h), true);
    }

    @Implementation
    protected static void nativeStopPushLocalVideo(long h) {
        Media.pushVideo(e(h), false);
    }

    @Implementation
    protected static void nativeMuteLocalAudio(long h) {
        // The mute call has no callback in its signature, so it passes null, whereas unmute passes
        // its own callback on.
        Media.muteMicrophone(e(h), true, null);
    }

    @Implementation
    protected static void nativeUnmuteLocalAudio(long h, ActionCallback cb) {
        Media.muteMicrophone(e(h), false, cb);
    }

    @Implementation
    protected static void nativeStartPlayRemoteVideo(long h, String userId, int type, PlayCallback cb) {
        Media.play(e(h), userId, type, cb);
    }

    @Implementation
    protected static void nativeStopPlayRemoteVideo(long h, String userId, int type) {
        Media.stopPlay(e(h), userId, type);
    }

    @Implementation
    protected static void nativeMuteRemoteAudioStream(long h, String userId, boolean isMute) {
        Media.invoke(e(h), 122, "userId", userId, "mute", isMute);
    }

    @Implementation
    protected static void nativeEnableSystemAudioSharing(long h, boolean enable) {
        Media.invoke(e(h), enable ? 140 : 141);
    }

    @Implementation
    protected static void nativeSetCustomInfoForUser(long h, String userId, HashMap<String, byte[]> info, ActionCallback cb) {
        Rooms.setCustomInfo(e(h), userId, info, cb);
    }

    @Implementation
    protected static void nativeGetUserList(long h, long cursor, GetUserListJniCallback cb) {
        // Passes -1 in the position where nativeGetUserListByTag passes its tag.
        Rooms.getUserList(e(h), cursor, -1, cb);
    }

    @Implementation
    protected static void nativeGetUserInfo(long h, String userId, GetUserInfoCallback cb) {
        Rooms.getUserInfo(e(h), userId, cb);
    }

    @Implementation
    protected static void nativeChangeUserNameCard(long h, String userId, String nameCard, ActionCallback cb) {
        Rooms.changeNameCard(e(h), userId, nameCard, cb);
    }

    @Implementation
    protected static void nativeChangeUserRole(long h, String userId, int role, ActionCallback cb) {
        Rooms.changeRole(e(h), userId, role, cb);
    }

    @Implementation
    protected static void nativeKickRemoteUserOutOfRoom(long h, String userId, ActionCallback cb) {
        Rooms.kickOut(e(h), userId, cb);
    }

    @Implementation
    protected static void nativeAddCategoryTagForUsers(long h, int tag, String[] userIds, ActionCallback cb) {
        Rooms.tag(e(h), tag, userIds, true, cb);
    }

    @Implementation
    protected static void nativeRemoveCategoryTagForUsers(long h, int tag, String[] userIds, ActionCallback cb) {
        Rooms.tag(e(h), tag, userIds, false, cb);
    }

    @Implementation
    protected static void nativeGetUserListByTag(long h, int tag, long cursor, GetUserListJniCallback cb) {
        Rooms.getUserList(e(h), cursor, tag, cb);
    }

    @Implementation
    protected static void nativeDisableDeviceForAllUserByAdmin(long h, boolean isDisable, int device, ActionCallback cb) {
        Rooms.disableDeviceForAll(e(h), isDisable, device, cb);
    }

    @Implementation
    protected static void nativeCloseRemoteDeviceByAdmin(long h, String userId, int device, ActionCallback cb) {
        Rooms.closeRemoteDevice(e(h), userId, device, cb);
    }

    @Implementation
    protected static TUIRoomDefine.Request nativeOpenRemoteDeviceByAdmin(long h, String userId, int device, int timeout,
            RequestCallback cb) {
        return Rooms.openRemoteDevice(e(h), userId, device, timeout, cb);
    }

    @Implementation
    protected static TUIRoomDefine.Request nativeApplyToAdminToOpenLocalDevice(long h, int device, int timeout,
            RequestCallback cb) {
        return Rooms.applyToOpenLocalDevice(e(h), device, timeout, cb);
    }

    @Implementation
    protected static void nativeGetSeatList(long h, GetSeatListJniCallback cb) {
        Rooms.getSeatList(e(h), cb);
    }

    @Implementation
    protected static void nativeGetSeatApplicationList(long h, RequestListCallback cb) {
        Rooms.getSeatApplications(e(h), cb);
    }

    @Implementation
    protected static void nativeLockSeatByAdmin(long h, int seatIndex, SeatLockParams params, ActionCallback cb) {
        // The three lock flags are unpacked from params in seat, video and audio order.
        Rooms.lockSeat(e(h), seatIndex, params.isSeatLock(), params.isVideoLock(), params.isAudioLock(), cb);
    }

    @Implementation
    protected static TUIRoomDefine.Request nativeTakeSeat(long h, int index, int timeout, String extensionInfo,
            RequestCallback cb) {
        return Rooms.takeSeat(e(h), index, timeout, extensionInfo, cb);
    }

    @Implementation
    protected static void nativeLeaveSeat(long h, ActionCallback cb) {
        Rooms.leaveSeat(e(h), cb);
    }

    @Implementation
    protected static void nativeMoveToSeat(long h, int index, ActionCallback cb) {
        Rooms.moveToSeat(e(h), index, cb);
    }

    @Implementation
    protected static TUIRoomDefine.Request nativeTakeUserOnSeatByAdmin(long h, int seatIndex, String userId, int timeout,
            String extensionInfo, RequestCallback cb) {
        return Rooms.takeUserOnSeat(e(h), seatIndex, userId, timeout, extensionInfo, cb);
    }

    @Implementation
    protected static void nativeKickUserOffSeatByAdmin(long h, int index, String userId, String extensionInfo,
            ActionCallback cb) {
        Rooms.kickOffSeat(e(h), index, userId, extensionInfo, cb);
    }

    @Implementation
    protected static void nativeCancelRequest(long h, String requestId, ActionCallback cb) {
        Rooms.cancelRequest(e(h), requestId, cb);
    }

    @Implementation
    protected static void nativeResponseRemoteRequest(long h, String requestId, boolean agree, String extensionInfo,
            ActionCallback cb) {
        Rooms.respond(e(h), requestId, agree, extensionInfo, cb);
    }

    @Implementation
    protected static void nativeDisableSendingMessageByAdmin(long h, boolean isDisable, String userId, ActionCallback cb) {
        // The arguments are reordered here: Rooms.disableMessage takes the user ID before the
        // isDisable flag.
        Rooms.disableMessage(e(h), userId, isDisable, cb);
    }

    @Implementation
    protected static void nativeDisableSendingMessageForAllUser(long h, boolean isDisable, ActionCallback cb) {
        Rooms.disableMessageForAll(e(h), isDisable, cb);
    }

    /** The engine-wide experimental settings change nothing in the stand-in. */
    @Implementation
    protected static void nativeCallExperimentalAPI(String jsonStr) {
    }
}
