/*
 * Bridges a Java room-engine API to a native pipeline over JNI. Instance methods first check that
 * the native handle is live, then turn enums into ints and wrap arguments and callbacks in small
 * nested adapter classes before calling a static native method with that handle. Native code calls
 * back through @CalledByNative members: adapter onSuccess/onError methods forward results to the
 * caller's callback, event methods fan each event out to every registered TUIRoomObserver, and
 * static factories build Java lists, maps and info objects from flat arrays. The constructor
 * creates the handle together with a pipeline bridge, and destroy zeroes it, after which guarded
 * calls report FAILED at once. Login, logout and self-info calls are static and need no instance.
 */
package com.tencent.cloud.tuikit.engine.impl.room;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceInvitationManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceListManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveBattleManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveGiftManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveLayoutManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveListManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIRoomDeviceManagerImpl;
import com.tencent.cloud.tuikit.engine.impl.pipelinebridge.TUIPipelineBridge;
import com.tencent.cloud.tuikit.engine.impl.pipelinebridge.TUIPipelineBridgeDefine;
import com.tencent.cloud.tuikit.engine.impl.utils.PathUtils;
import com.tencent.cloud.tuikit.engine.impl.utils.SoLoader;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@JNINamespace("tuikit::engine")
public class TUIRoomEngineJni {
    private static final String TAG = "TUIRoomEngineJni";
    /**
     * Opaque handle to the native pipeline. Zero means the pipeline was never created or has been
     * destroyed. Every checkPipeline overload tests exactly this value, so it is the only liveness
     * flag the guarded methods consult.
     */
    private long mNativeTUIRoomEngineJni;
    /**
     * Created before the native pipeline and passed to it by its native pointer. destroy tears it
     * down after the pipeline itself.
     */
    private TUIPipelineBridge mPipelineBridge;
    /**
     * A copy-on-write list, so observers can be added or removed from any thread while native
     * events are being dispatched without disturbing an iteration already in progress.
     */
    private List<TUIRoomObserver> mObserverList = new CopyOnWriteArrayList<>();
    /**
     * Each extension manager below is created lazily by its getter from a native pointer that is
     * derived from the handle on first access. The wrapper is then cached for the life of this
     * object.
     */
    private       TUIRoomDeviceManager           mDeviceManager;
    private       TUILiveConnectionManager       mLiveConnectionManager;
    private       TUILiveBattleManager           mLiveBattleManager;
    private       TUILiveLayoutManager           mLiveLayoutManager;
    private       TUILiveGiftManager             mLiveGiftManager;
    private       TUIConferenceInvitationManager mConferenceInvitationManager;
    private       TUIConferenceListManager       mConferenceListManager;
    /**
     * Unlike the other manager fields, this one is typed to the implementation class, and its
     * getter returns that type and hands this engine to the constructor.
     */
    private       TUILiveListManagerImpl         mLiveListManager;

    static {
        // Runs once, when the class is first initialized. It loads the native libraries before any
        // native method of this class can be invoked, since JNI resolves those methods against the
        // loaded libraries.
        SoLoader.loadAllLibraries();
    }

    /**
     * The flag is forwarded to both the bridge and the native pipeline, so both sides agree on
     * whether this instance is the shared one.
     */
    public TUIRoomEngineJni(boolean createBySharedInstance) {
        // The bridge must exist first, because its native pointer is one of the arguments used to
        // create the pipeline.
        mPipelineBridge = new TUIPipelineBridge(TUIPipelineBridgeDefine.PipelineType.Room,
                createBySharedInstance);
        // Passes this so native code holds a reference back to this object and can invoke the
        // @CalledByNative event methods below. The returned value becomes the liveness handle.
        mNativeTUIRoomEngineJni =
                nativeCreatePipeline(this, createBySharedInstance,                  mPipelineBridge.getNativePipelineBridge());
    }

    /**
     * Managers are torn down first, then the native pipeline, and the handle is zeroed so every
     * later guarded call fails fast. Observers are cleared and the bridge is destroyed on every
     * call, including a repeated one where the handle is already zero.
     */
    public void destroy() {
        if (mNativeTUIRoomEngineJni != 0) {
            ((TUILiveBattleManagerImpl) getLiveBattleManager()).destroy();
            ((TUILiveConnectionManagerImpl) getLiveConnectionManager()).destroy();
            ((TUILiveLayoutManagerImpl) getLiveLayoutManager()).destroy();
            ((TUILiveGiftManagerImpl) getLiveGiftManager()).destroy();
            nativeDestroyPipeline(mNativeTUIRoomEngineJni);
            // Zeroing right after the native destroy is what makes checkPipeline reject later
            // calls, and it keeps a second destroy from freeing the native pipeline twice.
            mNativeTUIRoomEngineJni = 0;
        }
        // Runs outside the handle check, so observers are dropped even if the pipeline was already
        // gone, and no further native events reach them.
        mObserverList.clear();
        mPipelineBridge.destroy();
    }

    /**
     * Gives other components access to the same bridge whose native pointer was handed to the
     * pipeline at construction.
     */
    public TUIPipelineBridge getPipelineBridge() {
        return mPipelineBridge;
    }

    /**
     * Static helpers that need no engine instance. The object-to-address conversion and its
     * release both happen in native code; freeJObjectByAddress takes back an address of the kind
     * this method returns.
     */
    public static long getJObjectAddress(Object object) {
        return nativeGetJObjectAddress(object);
    }

    public static void freeJObjectByAddress(long address) {
        nativeFreeJObjectByAddress(address);
    }

    /**
     * Static, so it works before any engine instance exists. It derives the SDK init and log
     * directories from the context and passes them to native login together with the credentials.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig,
            TUIRoomDefine.ActionCallback callback) {
        String initPath = PathUtils.getSDKInitPath(context);
        String logPath = PathUtils.getSDKLogPath(context);
        // The wrapper lets native code call onSuccess/onError on a fixed adapter type, and a null
        // callback is tolerated because the adapter checks it before forwarding.
        nativeLogin(sdkAppId, userId, userSig, initPath, logPath, new ActionCallback(callback));
    }

    public static void logout(TUIRoomDefine.ActionCallback callback) {
        nativeLogout(new ActionCallback(callback));
    }

    public static void setSelfInfo(String userName, String avatarUrl, TUIRoomDefine.ActionCallback callback) {
        nativeSetSelfInfo(userName, avatarUrl, new ActionCallback(callback));
    }

    /**
     * Synchronous: returns the LoginUserInfo object native code builds, for example with
     * LoginUserInfo.createLoginUserInfo.
     */
    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        return nativeGetSelfInfo();
    }

    public static void setLoginInfo(TUIRoomDefine.LoginUserInfo userInfo, TUIRoomDefine.ActionCallback callback) {
        // The adapter holds a reference to userInfo, and native code reads its fields through the
        // adapter getters, so the fields are read at the moment native calls them.
        nativeSetLoginInfo(new LoginUserInfo(userInfo), new ActionCallback(callback));
    }

    /**
     * The JSON string goes to native unchanged. Nothing on the Java side parses or validates it.
     */
    public static void callExperimentalAPI(String jsonStr) {
        nativeCallExperimentalAPI(jsonStr);
    }

    /**
     * Null is ignored, and an observer that is already registered is not added again, so
     * registering the same observer twice still delivers each event to it once.
     */
    public void addObserver(TUIRoomObserver observer) {
        if (observer != null && !mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    /**
     * Null and unregistered observers are ignored. Removal takes effect for dispatches that start
     * afterwards; a dispatch already iterating its snapshot still reaches the removed observer.
     */
    public void removeObserver(TUIRoomObserver observer) {
        if (observer != null && mObserverList.contains(observer)) {
            mObserverList.remove(observer);
        }
    }

    /**
     * Typical guarded operation: if the handle is zero, the checkPipeline overload reports FAILED
     * to the callback on the caller's thread and native is not called. Otherwise, the room info
     * and callback are wrapped in adapters that native reads from and calls back into.
     */
    public void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeCreateRoom(mNativeTUIRoomEngineJni, new RoomInfo(roomInfo), new ActionCallback(callback));
    }

    /**
     * Returns null when the engine has been destroyed, so callers must handle a null result.
     */
    public TRTCCloud getTRTCCloud() {
        if (!checkPipeline()) {
            return null;
        }
        return nativeGetTRTCCloud(mNativeTUIRoomEngineJni);
    }

    public void destroyRoom(TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeDestroyRoom(mNativeTUIRoomEngineJni, new ActionCallback(callback));
    }

    /**
     * roomType.getValue() runs before the native call, so roomType must be non-null. The options
     * object is read later, through EnterRoomOptions.getPassword.
     */
    public void enterRoom(String roomId, TUIRoomDefine.RoomType roomType, TUIRoomDefine.EnterRoomOptions options,
            TUIRoomDefine.GetRoomInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeEnterRoom(mNativeTUIRoomEngineJni, roomId, roomType.getValue(), new EnterRoomOptions(options),
                new GetRoomInfoCallback(callback));
    }

    /**
     * isSyncWaiting is passed straight to native; the Java side does no waiting of its own.
     */
    public void exitRoom(boolean isSyncWaiting, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeExitRoom(mNativeTUIRoomEngineJni, isSyncWaiting, new ActionCallback(callback));
    }

    /**
     * Two overloads: this one queries the current room with no id, and the next one queries a
     * given room by id and type through a separate native entry point.
     */
    public void fetchRoomInfo(TUIRoomDefine.GetRoomInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeFetchRoomInfo(mNativeTUIRoomEngineJni, new GetRoomInfoCallback(callback));
    }

    public void fetchRoomInfo(String roomId, TUIRoomDefine.RoomType roomType,
            TUIRoomDefine.GetRoomInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeFetchRoomInfoById(
                mNativeTUIRoomEngineJni, roomId, roomType.getValue(), new GetRoomInfoCallback(callback));
    }

    public void updateRoomNameByAdmin(String roomName, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeUpdateRoomNameByAdmin(mNativeTUIRoomEngineJni, roomName, new ActionCallback(callback));
    }

    /**
     * The enum is sent as its int value. The matching change event comes back through
     * onRoomSeatModeChanged as an enum again.
     */
    public void updateRoomSeatModeByAdmin(TUIRoomDefine.SeatMode seatMode, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeUpdateRoomSeatModeByAdmin(mNativeTUIRoomEngineJni, seatMode.getValue(), new ActionCallback(callback));
    }

    public void updateRoomPasswordByAdmin(String password, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeUpdateRoomPasswordByAdmin(mNativeTUIRoomEngineJni, password, new ActionCallback(callback));
    }

    /**
     * A null key list is replaced by an empty one, so native always receives an array. For
     * example, null becomes String[0] and ["a","b"] becomes {"a","b"}.
     */
    public void getRoomMetadata(List<String> keys, TUIRoomDefine.GetRoomMetadataCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        if (keys == null) {
            keys = new ArrayList<>();
        }
        nativeGetRoomMetadata(mNativeTUIRoomEngineJni, keys.toArray(new String[0]),
                new GetRoomMetadataCallback(callback));
    }

    /**
     * The map is serialized into a single JSON object string before crossing to native. For
     * example, {k=v} is sent as {"k":"v"}.
     */
    public void setRoomMetadataByAdmin(HashMap<String, String> metadata, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        try {
            // Building the JSONObject from a map throws NullPointerException when the map or one
            // of its keys is null. The catch below turns that into a FAILED callback instead of a
            // crash.
            JSONObject jsonObject = new JSONObject(metadata);
            nativeSetRoomMetadataByAdmin(mNativeTUIRoomEngineJni, jsonObject.toString(), new ActionCallback(callback));
        } catch (NullPointerException e) {
            // Only a fixed message is logged here. The caller learns of the failure through the
            // callback, if one was given.
            LiteavLog.e(TAG, "setRoomMetadataByAdmin error:");
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "the requested key cannot be empty");
            }
        }
    }

    /**
     * Two overloads: this one carries a stream type and uses a separate native entry point from
     * the type-less overload below.
     */
    public void setLocalVideoView(TUIRoomDefine.VideoStreamType type, TXCloudVideoView videoView) {
        if (!checkPipeline()) {
            return;
        }
        nativeSetLocalVideoViewDeprecated(mNativeTUIRoomEngineJni, type.getValue(), videoView);
    }

    public void setLocalVideoView(TXCloudVideoView videoView) {
        if (!checkPipeline()) {
            return;
        }
        nativeSetLocalVideoView(mNativeTUIRoomEngineJni, videoView);
    }

    /**
     * The camera choice arrives as an int, not a boolean, and is forwarded as is. The quality enum
     * is converted to its int value.
     */
    public void openLocalCamera(int isFront, TUIRoomDefine.VideoQuality quality,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeOpenLocalCamera(mNativeTUIRoomEngineJni, isFront, quality.getValue(), new ActionCallback(callback));
    }

    public void closeLocalCamera() {
        if (!checkPipeline()) {
            return;
        }
        nativeCloseLocalCamera(mNativeTUIRoomEngineJni);
    }

    public void updateVideoQuality(TUIRoomDefine.VideoQuality quality) {
        if (!checkPipeline()) {
            return;
        }
        nativeUpdateVideoQuality(mNativeTUIRoomEngineJni, quality.getValue());
    }

    /**
     * The wrapper keeps a reference to param, and native reads bitrate, fps, resolution and
     * resolution mode through VideoEncoderParams getters, so param must be non-null when those
     * getters run.
     */
    public void updateVideoQualityEx(TUIRoomDefine.VideoStreamType type, TUIRoomDefine.RoomVideoEncoderParams param) {
        if (!checkPipeline()) {
            return;
        }
        nativeUpdateVideoQualityEx(mNativeTUIRoomEngineJni, type.getValue(), new VideoEncoderParams(param));
    }

    public void setVideoResolutionMode(TUIRoomDefine.VideoStreamType type, TUIRoomDefine.ResolutionMode mode) {
        if (!checkPipeline()) {
            return;
        }
        nativeSetVideoResolutionMode(mNativeTUIRoomEngineJni, type.getValue(), mode.getValue());
    }

    public void enableGravitySensor(boolean enable) {
        if (!checkPipeline()) {
            return;
        }
        nativeEnableGravitySensor(mNativeTUIRoomEngineJni, enable);
    }

    /**
     * Opening the microphone reports through a callback, while closing and quality updates are
     * fire-and-forget. Those methods use the callback-less guard and simply return when the engine
     * is destroyed.
     */
    public void openLocalMicrophone(TUIRoomDefine.AudioQuality quality, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeOpenLocalMicrophone(mNativeTUIRoomEngineJni, quality.getValue(), new ActionCallback(callback));
    }

    public void closeLocalMicrophone() {
        if (!checkPipeline()) {
            return;
        }
        nativeCloseLocalMicrophone(mNativeTUIRoomEngineJni);
    }

    public void updateAudioQuality(TUIRoomDefine.AudioQuality quality) {
        if (!checkPipeline()) {
            return;
        }
        nativeUpdateAudioQuality(mNativeTUIRoomEngineJni, quality.getValue());
    }

    public void startScreenSharing() {
        if (!checkPipeline()) {
            return;
        }
        nativeStartScreenSharing(mNativeTUIRoomEngineJni);
    }

    public void stopScreenSharing() {
        if (!checkPipeline()) {
            return;
        }
        nativeStopScreenSharing(mNativeTUIRoomEngineJni);
    }

    public void startPushLocalVideo() {
        if (!checkPipeline()) {
            return;
        }
        nativeStartPushLocalVideo(mNativeTUIRoomEngineJni);
    }

    public void stopPushLocalVideo() {
        if (!checkPipeline()) {
            return;
        }
        nativeStopPushLocalVideo(mNativeTUIRoomEngineJni);
    }

    public void muteLocalAudio() {
        if (!checkPipeline()) {
            return;
        }
        nativeMuteLocalAudio(mNativeTUIRoomEngineJni);
    }

    /**
     * Unlike muteLocalAudio, this takes a callback, so on a destroyed engine the caller gets a
     * FAILED error instead of a silent return.
     */
    public void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeUnmuteLocalAudio(mNativeTUIRoomEngineJni, new ActionCallback(callback));
    }

    public void enableSystemAudioSharing(boolean enable) {
        if (!checkPipeline()) {
            return;
        }
        nativeEnableSystemAudioSharing(mNativeTUIRoomEngineJni, enable);
    }

    /**
     * The view is handed to native as a Java object. The stream type is sent as its int value.
     */
    public void setRemoteVideoView(String userId, TUIRoomDefine.VideoStreamType streamType,
            TXCloudVideoView videoView) {
        if (!checkPipeline()) {
            return;
        }
        nativeSetRemoteVideoView(mNativeTUIRoomEngineJni, userId, streamType.getValue(), videoView);
    }

    /**
     * Uses the guard variant that takes userId, so a destroyed engine reports onPlayError for the
     * user that was asked for.
     */
    public void startPlayRemoteVideo(
            String userId, TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.PlayCallback callback) {
        if (!checkPipeline(userId, callback)) {
            return;
        }
        nativeStartPlayRemoteVideo(
                mNativeTUIRoomEngineJni, userId, streamType.getValue(), new PlayCallback(callback));
    }

    /**
     * Has no callback, so on a destroyed engine it returns silently.
     */
    public void stopPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType streamType) {
        if (!checkPipeline()) {
            return;
        }
        nativeStopPlayRemoteVideo(mNativeTUIRoomEngineJni, userId, streamType.getValue());
    }

    public void muteRemoteAudioStream(String userId, boolean isMute) {
        if (!checkPipeline()) {
            return;
        }
        nativeMuteRemoteAudioStream(mNativeTUIRoomEngineJni, userId, isMute);
    }

    /**
     * The map is passed to native as a Java object, not serialized. getMapKeys and getMapValue
     * near the end are helpers native code can use to read such a map.
     */
    public void setCustomInfoForUser(String key, HashMap<String, byte[]> customInfo,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeSetCustomInfoForUser(mNativeTUIRoomEngineJni, key, customInfo, new ActionCallback(callback));
    }

    /**
     * The cursor is forwarded unchanged. The result object native builds reaches the caller
     * through GetUserListJniCallback without modification.
     */
    public void getUserList(long cursor, TUIRoomDefine.GetUserListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeGetUserList(mNativeTUIRoomEngineJni, cursor, new GetUserListJniCallback(callback));
    }

    public void getUserInfo(String userId, TUIRoomDefine.GetUserInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeGetUserInfo(mNativeTUIRoomEngineJni, userId, new GetUserInfoCallback(callback));
    }

    public void changeUserRole(String userId, TUIRoomDefine.Role role, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeChangeUserRole(mNativeTUIRoomEngineJni, userId, role.getValue(), new ActionCallback(callback));
    }

    public void changeUserNameCard(String userId, String nameCard, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeChangeUserNameCard(mNativeTUIRoomEngineJni, userId, nameCard, new ActionCallback(callback));
    }

    public void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeKickRemoteUserOutOfRoom(mNativeTUIRoomEngineJni, userId, new ActionCallback(callback));
    }

    /**
     * userList must be non-null, since it is converted to an array here. toArray with an array of
     * the exact size fills that array, so no second allocation happens.
     */
    public void addCategoryTagForUsers(int tag, List<String> userList, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        String[] userArray = userList.toArray(new String[userList.size()]);
        nativeAddCategoryTagForUsers(mNativeTUIRoomEngineJni, tag, userArray, new ActionCallback(callback));
    }

    public void removeCategoryTagForUsers(int tag, List<String> userList, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        String[] userArray = userList.toArray(new String[userList.size()]);
        nativeRemoveCategoryTagForUsers(mNativeTUIRoomEngineJni, tag, userArray, new ActionCallback(callback));
    }

    /**
     * Shares the user-list callback adapter with getUserList but pages by tag through its own
     * native entry point.
     */
    public void getUserListByTag(int tag, long cursorId, TUIRoomDefine.GetUserListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeGetUserListByTag(mNativeTUIRoomEngineJni, tag, cursorId, new GetUserListJniCallback(callback));
    }

    /**
     * The device enum is sent as its int value. disable applies to all users at once.
     */
    public void disableDeviceForAllUserByAdmin(boolean disable, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeDisableDeviceForAllUserByAdmin(
                mNativeTUIRoomEngineJni, disable, device.getValue(), new ActionCallback(callback));
    }

    public void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeCloseRemoteDeviceByAdmin(
                mNativeTUIRoomEngineJni, userId, device.getValue(), new ActionCallback(callback));
    }

    /**
     * Returns the Request that native creates for this call. When the engine is destroyed, the
     * callback first receives FAILED, then an empty Request with unset fields is returned.
     */
    public TUIRoomDefine.Request openRemoteDeviceByAdmin(
            String userId, TUIRoomDefine.MediaDevice device, int timeOut, TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }
        return nativeOpenRemoteDeviceByAdmin(
                mNativeTUIRoomEngineJni, userId, device.getValue(), timeOut, new RequestCallback(callback));
    }

    public TUIRoomDefine.Request applyToAdminToOpenLocalDevice(
            TUIRoomDefine.MediaDevice device, int timeOut, TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }
        return nativeApplyToAdminToOpenLocalDevice(
                mNativeTUIRoomEngineJni, device.getValue(), timeOut, new RequestCallback(callback));
    }

    /**
     * Seat lists reach the caller as native-built lists of SeatInfo; createSeatInfoList shows how
     * such lists are assembled from parallel arrays.
     */
    public void getSeatList(TUIRoomDefine.GetSeatListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeGetSeatList(mNativeTUIRoomEngineJni, new GetSeatListJniCallback(callback));
    }

    public void getSeatApplicationList(TUIRoomDefine.RequestListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeGetSeatApplicationList(mNativeTUIRoomEngineJni, new RequestListCallback(callback));
    }

    /**
     * Older overload: it sends an empty extensionInfo, and its legacy callback receives only user
     * ids, not full user info or extension data.
     */
    public TUIRoomDefine.Request takeSeat(int seatIndex, int timeOut, TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }
        return nativeTakeSeat(mNativeTUIRoomEngineJni, seatIndex, timeOut, "", new RequestCallback(callback));
    }

    /**
     * Newer overload: the RequestCompletion receives the full UserInfo and extensionInfo, plus an
     * onSuccess that the legacy callback lacks.
     */
    public TUIRoomDefine.Request takeSeat(int seatIndex, int timeOut, String extensionInfo,
            TUIRoomDefine.RequestCompletion callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }
        return nativeTakeSeat(mNativeTUIRoomEngineJni, seatIndex, timeOut, extensionInfo, new RequestCallback(callback));
    }

    public void leaveSeat(TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeLeaveSeat(mNativeTUIRoomEngineJni, new ActionCallback(callback));
    }

    public void moveToSeat(int targetSeatIndex, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeMoveToSeat(mNativeTUIRoomEngineJni, targetSeatIndex, new ActionCallback(callback));
    }

    /**
     * lockParams is wrapped, not copied. Native reads its seat, audio and video flags and its lock
     * flag through the SeatLockParams getters.
     */
    public void lockSeatByAdmin(int seatIndex, TUIRoomDefine.SeatLockParams lockParams,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeLockSeatByAdmin(
                mNativeTUIRoomEngineJni, seatIndex, new SeatLockParams(lockParams), new ActionCallback(callback));
    }

    /**
     * Same legacy/completion split as takeSeat: this overload sends an empty extensionInfo and
     * uses the user-id-only callback.
     */
    public TUIRoomDefine.Request takeUserOnSeatByAdmin(
            int seatIndex, String userId, int timeOut, TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }
        return nativeTakeUserOnSeatByAdmin(
                mNativeTUIRoomEngineJni, seatIndex, userId, timeOut, "", new RequestCallback(callback));
    }

    public TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId, int timeOut,
            String extensionInfo, TUIRoomDefine.RequestCompletion callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }
        return nativeTakeUserOnSeatByAdmin(
                mNativeTUIRoomEngineJni, seatIndex, userId, timeOut, extensionInfo, new RequestCallback(callback));
    }

    /**
     * No legacy overload exists here; extensionInfo is always supplied by the caller.
     */
    public void kickUserOffSeatByAdmin(
            int seatIndex, String userId, String extensionInfo, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeKickUserOffSeatByAdmin(mNativeTUIRoomEngineJni, seatIndex, userId, extensionInfo, new ActionCallback(callback));
    }

    /**
     * requestId identifies a request returned by one of the Request-producing methods above;
     * native does the lookup.
     */
    public void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeCancelRequest(mNativeTUIRoomEngineJni, requestId, new ActionCallback(callback));
    }

    /**
     * agree and extensionInfo are forwarded unchanged; the outcome reaches the caller through the
     * ActionCallback.
     */
    public void responseRemoteRequest(
            String requestId, boolean agree, String extensionInfo, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeResponseRemoteRequest(
                mNativeTUIRoomEngineJni, requestId, agree, extensionInfo, new ActionCallback(callback));
    }

    /**
     * Affects one user, while disableSendingMessageForAllUser below affects the whole room.
     */
    public void disableSendingMessageByAdmin(boolean isDisable, String userId, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeDisableSendingMessageByAdmin(
                mNativeTUIRoomEngineJni, isDisable, userId, new ActionCallback(callback));
    }

    public void disableSendingMessageForAllUser(boolean isDisable, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }
        nativeDisableSendingMessageForAllUser(mNativeTUIRoomEngineJni, isDisable, new ActionCallback(callback));
    }

    /**
     * The manager getters do not go through checkPipeline. The handle is read only on the first
     * call, and later calls, including after destroy, return the cached wrapper.
     */
    public TUIRoomDeviceManager getMediaDeviceManager() {
        if (mDeviceManager == null) {
            mDeviceManager = new TUIRoomDeviceManagerImpl(nativeGetMediaDeviceManager(mNativeTUIRoomEngineJni));
        }
        return mDeviceManager;
    }

    public TUILiveConnectionManager getLiveConnectionManager() {
        if (mLiveConnectionManager == null) {
            mLiveConnectionManager = new TUILiveConnectionManagerImpl(
                    nativeGetLiveConnectionManager(mNativeTUIRoomEngineJni));
        }
        return mLiveConnectionManager;
    }

    public TUILiveBattleManager getLiveBattleManager() {
        if (mLiveBattleManager == null) {
            mLiveBattleManager = new TUILiveBattleManagerImpl(nativeGetLiveBattleManager(mNativeTUIRoomEngineJni));
        }
        return mLiveBattleManager;
    }

    public TUILiveLayoutManager getLiveLayoutManager() {
        if (mLiveLayoutManager == null) {
            mLiveLayoutManager = new TUILiveLayoutManagerImpl(nativeGetLiveLayoutManager(mNativeTUIRoomEngineJni));
        }
        return mLiveLayoutManager;
    }

    public TUILiveGiftManager getLiveGiftManager() {
        if (mLiveGiftManager == null) {
            mLiveGiftManager = new TUILiveGiftManagerImpl(nativeGetLiveGiftManager(mNativeTUIRoomEngineJni));
        }
        return mLiveGiftManager;
    }

    /**
     * The only manager that receives this engine as well as its native pointer.
     */
    public TUILiveListManagerImpl getLiveListManager() {
        if (mLiveListManager == null) {
            mLiveListManager = new TUILiveListManagerImpl(this,
                    nativeGetLiveListManager(mNativeTUIRoomEngineJni));
        }
        return mLiveListManager;
    }

    public TUIConferenceInvitationManager getConferenceInvitationManager() {
        if (mConferenceInvitationManager == null) {
            mConferenceInvitationManager = new TUIConferenceInvitationManagerImpl(
                    nativeGetConferenceInvitationManager(mNativeTUIRoomEngineJni));
        }
        return mConferenceInvitationManager;
    }

    public TUIConferenceListManager getConferenceListManager() {
        if (mConferenceListManager == null) {
            mConferenceListManager = new TUIConferenceListManagerImpl(
                    nativeGetConferenceListManager(mNativeTUIRoomEngineJni));
        }
        return mConferenceListManager;
    }

    private static native long nativeGetExtension(long nativeTUIRoomEngineJni, int type);

    private static native long nativeGetMediaDeviceManager(long nativePtr);

    private static native long nativeGetLiveConnectionManager(long nativePtr);

    private static native long nativeGetLiveBattleManager(long nativePtr);

    private static native long nativeGetLiveLayoutManager(long nativePtr);

    private static native long nativeGetLiveGiftManager(long nativePtr);

    private static native long nativeGetLiveListManager(long nativePtr);

    private static native long nativeGetConferenceInvitationManager(long nativePtr);

    private static native long nativeGetConferenceListManager(long nativePtr);

    private static native long nativeCreatePipeline(
            TUIRoomEngineJni tuiRoomEngineJni, boolean createBySharedInstance, long nativePipelineBridge);

    private static native void nativeDestroyPipeline(long nativeTUIRoomEngineJni);

    private static native long nativeGetJObjectAddress(Object jobject);

    private static native void nativeFreeJObjectByAddress(long jobjectAddress);

    private static native void nativeLogin(
            int sdkAppId, String userId, String userSig, String sdkInitPath, String sdkLogPath, ActionCallback jCallback);

    private static native void nativeLogout(ActionCallback jCallback);

    private static native void nativeSetSelfInfo(String userName, String avatarUrl, ActionCallback jCallback);

    private static native TUIRoomDefine.LoginUserInfo nativeGetSelfInfo();

    private static native void nativeSetLoginInfo(LoginUserInfo jLoginUserInfo, ActionCallback jCallback);

    private static native void nativeCreateRoom(long nativeTUIRoomEngineJni, RoomInfo jRoomInfo, ActionCallback jCallback);

    private static native TRTCCloud nativeGetTRTCCloud(long nativeTUIRoomEngineJni);

    private static native void nativeDestroyRoom(long nativeTUIRoomEngineJni, ActionCallback jCallback);

    private static native void nativeEnterRoom(long nativeTUIRoomEngineJni, String roomId, int roomType,
            EnterRoomOptions jOptions, GetRoomInfoCallback jCallback);

    private static native void nativeExitRoom(long nativeTUIRoomEngineJni, boolean isSyncWaiting, ActionCallback jCallback);

    private static native void nativeFetchRoomInfo(long nativeTUIRoomEngineJni, GetRoomInfoCallback jCallback);

    private static native void nativeFetchRoomInfoById(
            long nativeTUIRoomEngineJni, String roomId, int roomType, GetRoomInfoCallback jCallback);

    private static native void nativeUpdateRoomNameByAdmin(
            long nativeTUIRoomEngineJni, String roomName, ActionCallback jCallback);

    private static native void nativeUpdateRoomSeatModeByAdmin(
            long nativeTUIRoomEngineJni, int seatMode, ActionCallback jCallback);

    private static native void nativeUpdateRoomPasswordByAdmin(
            long nativeTUIRoomEngineJni, String password, ActionCallback jCallback);

    private static native void nativeGetRoomMetadata(
            long nativeTUIRoomEngineJni, String[] keys, GetRoomMetadataCallback jCallback);

    private static native void nativeSetRoomMetadataByAdmin(
            long nativeTUIRoomEngineJni, String metadataJson, ActionCallback jCallback);

    private static native void nativeSetLocalVideoViewDeprecated(
            long nativeTUIRoomEngineJni, int type, TXCloudVideoView jVideoView);

    private static native void nativeSetLocalVideoView(long nativeTUIRoomEngineJni, TXCloudVideoView jVideoView);

    private static native void nativeSetRemoteVideoView(
            long nativeTUIRoomEngineJni, String userId, int type, TXCloudVideoView jVideoView);

    private static native void nativeOpenLocalCamera(
            long nativeTUIRoomEngineJni, int isFront, int quality, ActionCallback jCallback);

    private static native void nativeCloseLocalCamera(long nativeTUIRoomEngineJni);

    private static native void nativeUpdateVideoQuality(long nativeTUIRoomEngineJni, int quality);

    private static native void nativeUpdateVideoQualityEx(
            long nativeTUIRoomEngineJni, int type, VideoEncoderParams videoEncoderParams);

    private static native void nativeSetVideoResolutionMode(
            long nativeTUIRoomEngineJni, int type, int mode);

    private static native void nativeEnableGravitySensor(long nativeTUIRoomEngineJni, boolean enable);

    private static native void nativeOpenLocalMicrophone(
            long nativeTUIRoomEngineJni, int quality, ActionCallback jCallback);

    private static native void nativeCloseLocalMicrophone(long nativeTUIRoomEngineJni);

    private static native void nativeUpdateAudioQuality(long nativeTUIRoomEngineJni, int quality);

    private static native void nativeStartScreenSharing(long nativeTUIRoomEngineJni);

    private static native void nativeStopScreenSharing(long nativeTUIRoomEngineJni);

    private static native void nativeStartPushLocalVideo(long nativeTUIRoomEngineJni);

    private static native void nativeStopPushLocalVideo(long nativeTUIRoomEngineJni);

    private static native void nativeMuteLocalAudio(long nativeTUIRoomEngineJni);

    private static native void nativeUnmuteLocalAudio(long nativeTUIRoomEngineJni, ActionCallback jCallback);

    private static native void nativeStartPlayRemoteVideo(
            long nativeTUIRoomEngineJni, String userId, int type, PlayCallback jCallback);

    private static native void nativeStopPlayRemoteVideo(long nativeTUIRoomEngineJni, String userId, int type);

    private static native void nativeMuteRemoteAudioStream(
            long nativeTUIRoomEngineJni, String userId, boolean isMute);

    private static native void nativeEnableSystemAudioSharing(long nativeTUIRoomEngineJni, boolean enable);

    private static native void nativeSetCustomInfoForUser(
            long nativeTUIRoomEngineJni, String key, HashMap<String, byte[]> customInfo, ActionCallback jCallback);

    private static native void nativeGetUserList(
            long nativeTUIRoomEngineJni, long cursor, GetUserListJniCallback jCallback);

    private static native void nativeGetUserInfo(
            long nativeTUIRoomEngineJni, String userId, GetUserInfoCallback jCallback);

    private static native void nativeChangeUserNameCard(
            long nativeTUIRoomEngineJni, String userId, String nameCard, ActionCallback jCallback);

    private static native void nativeChangeUserRole(
            long nativeTUIRoomEngineJni, String userId, int role, ActionCallback jCallback);

    private static native void nativeKickRemoteUserOutOfRoom(
            long nativeTUIRoomEngineJni, String userId, ActionCallback jCallback);

    private static native void nativeAddCategoryTagForUsers(
            long nativeTUIRoomEngineJni, int tag, String[] userIdList, ActionCallback jCallback);

    private static native void nativeRemoveCategoryTagForUsers(
            long nativeTUIRoomEngineJni, int tag, String[] userIdList, ActionCallback jCallback);

    private static native void nativeGetUserListByTag(
            long nativeTUIRoomEngineJni, int tag, long cursorId, GetUserListJniCallback jCallback);

    private static native void nativeDisableDeviceForAllUserByAdmin(
            long nativeTUIRoomEngineJni, boolean isDisable, int device, ActionCallback jCallback);

    private static native void nativeCloseRemoteDeviceByAdmin(
            long nativeTUIRoomEngineJni, String userId, int device, ActionCallback jCallback);

    private static native TUIRoomDefine.Request nativeOpenRemoteDeviceByAdmin(long nativeTUIRoomEngineJni,
            String userId, int device, int timeout, RequestCallback requestCallback);

    private static native TUIRoomDefine.Request nativeApplyToAdminToOpenLocalDevice(
            long nativeTUIRoomEngineJni, int device, int timeout, RequestCallback requestCallback);

    private static native void nativeGetSeatList(
            long nativeTUIRoomEngineJni, GetSeatListJniCallback jCallback);

    private static native void nativeGetSeatApplicationList(
            long nativeTUIRoomEngineJni, RequestListCallback requestListCallback);

    private static native void nativeLockSeatByAdmin(long nativeTUIRoomEngineJni, int seatIndex,
            SeatLockParams jSeatLockParams, ActionCallback jCallback);

    private static native TUIRoomDefine.Request nativeTakeSeat(
            long nativeTUIRoomEngineJni, int index, int timeout, String extensionInfo, RequestCallback requestCallback);

    private static native void nativeLeaveSeat(long nativeTUIRoomEngineJni, ActionCallback jCallback);

    private static native void nativeMoveToSeat(long nativeTUIRoomEngineJni, int index, ActionCallback jCallback);

    /**
     * Declared public, unlike the other native methods, so code outside this class can call them
     * directly with a handle.
     */
    public static native TUIRoomDefine.Request nativeTakeUserOnSeatByAdmin(long nativeTUIRoomEngineJni,
            int seatIndex, String userId, int timeout, String extensionInfo, RequestCallback requestCallback);

    public static native void nativeKickUserOffSeatByAdmin(
            long nativeTUIRoomEngineJni, int index, String userId, String extensionInfo, ActionCallback jCallback);

    private static native void nativeCancelRequest(
            long nativeTUIRoomEngineJni, String requestId, ActionCallback jCallback);

    private static native void nativeResponseRemoteRequest(
            long nativeTUIRoomEngineJni, String requestId, boolean agree, String extensionInfo, ActionCallback jCallback);

    private static native void nativeDisableSendingMessageByAdmin(
            long nativeTUIRoomEngineJni, boolean isDisable, String userId, ActionCallback jCallback);

    private static native void nativeDisableSendingMessageForAllUser(
            long nativeTUIRoomEngineJni, boolean isDisable, ActionCallback jCallback);

    private static native void nativeCallExperimentalAPI(String jsonStr);

    /**
     * Read-direction adapter: it holds the caller's lock parameters and exposes them as primitives
     * for native code. Nothing is copied, so later changes to the wrapped object are visible when
     * native reads.
     */
    static class SeatLockParams {
        private TUIRoomDefine.SeatLockParams mLockParams;

        public SeatLockParams(TUIRoomDefine.SeatLockParams lockParams) {
            mLockParams = lockParams;
        }

        @CalledByNative("SeatLockParams")
        public boolean isSeatLock() {
            return (mLockParams.lockSeat);
        }

        @CalledByNative("SeatLockParams")
        public boolean isAudioLock() {
            return (mLockParams.lockAudio);
        }

        @CalledByNative("SeatLockParams")
        public boolean isVideoLock() {
            return (mLockParams.lockVideo);
        }

        @CalledByNative("SeatLockParams")
        public int getLockFlag() {
            // Converts the lock-flag enum to its int value. lockFlag must be non-null when native
            // calls this getter.
            return mLockParams.lockFlag.getValue();
        }
    }

    /**
     * Read-direction adapter for encoder settings. The two enum fields are flattened to ints, and
     * the two numeric fields are returned as stored.
     */
    static class VideoEncoderParams {
        private TUIRoomDefine.RoomVideoEncoderParams mVideoEncoderParams;

        public VideoEncoderParams(TUIRoomDefine.RoomVideoEncoderParams videoEncoderParams) {
            mVideoEncoderParams = videoEncoderParams;
        }

        @CalledByNative("VideoEncoderParams")
        public int getBitrate() {
            return (mVideoEncoderParams.bitrate);
        }

        @CalledByNative("VideoEncoderParams")
        public int getFps() {
            return (mVideoEncoderParams.fps);
        }

        @CalledByNative("VideoEncoderParams")
        public int getVideoResolution() {
            return mVideoEncoderParams.videoResolution.getValue();
        }

        @CalledByNative("VideoEncoderParams")
        public int getResMode() {
            return mVideoEncoderParams.resolutionMode.getValue();
        }
    }

    /**
     * Read-direction adapter used by createRoom. It exposes only the settings fields; owner
     * details, member count and create time are filled only in the other direction, by
     * createRoomInfo.
     */
    static class RoomInfo {
        private TUIRoomDefine.RoomInfo mRoomInfo;

        public RoomInfo(TUIRoomDefine.RoomInfo roomInfo) {
            mRoomInfo = roomInfo;
        }

        @CalledByNative("RoomInfo")
        public String getRoomId() {
            return mRoomInfo.roomId;
        }

        @CalledByNative("RoomInfo")
        public int getRoomType() {
            // roomType and seatMode are enums and are flattened to ints, so both must be non-null
            // when native reads them.
            return mRoomInfo.roomType.getValue();
        }

        @CalledByNative("RoomInfo")
        public String getName() {
            return mRoomInfo.name;
        }

        @CalledByNative("RoomInfo")
        public boolean isCameraDisableForAllUser() {
            return mRoomInfo.isCameraDisableForAllUser;
        }

        @CalledByNative("RoomInfo")
        public boolean isMicrophoneDisableForAllUser() {
            return mRoomInfo.isMicrophoneDisableForAllUser;
        }

        @CalledByNative("RoomInfo")
        public boolean isScreenShareDisableForAllUser() {
            return mRoomInfo.isScreenShareDisableForAllUser;
        }

        @CalledByNative("RoomInfo")
        public boolean isMessageDisableForAllUser() {
            return mRoomInfo.isMessageDisableForAllUser;
        }

        @CalledByNative("RoomInfo")
        public boolean isSeatEnabled() {
            return mRoomInfo.isSeatEnabled;
        }

        @CalledByNative("RoomInfo")
        public int getSeatMode() {
            return mRoomInfo.seatMode.getValue();
        }

        @CalledByNative("RoomInfo")
        public int getMaxSeatCount() {
            return mRoomInfo.maxSeatCount;
        }

        @CalledByNative("RoomInfo")
        public boolean keepOwnerOnSeat() {
            return mRoomInfo.keepOwnerOnSeat;
        }

        @CalledByNative("RoomInfo")
        public String getPassword() {
            return mRoomInfo.password;
        }
    }

    /**
     * Native code builds UserInfo objects through the static factory, which turns the role int
     * back into an enum.
     */
    static class UserInfo {
        private TUIRoomDefine.UserInfo mUserInfo;

        public UserInfo(TUIRoomDefine.UserInfo userInfo) {
            mUserInfo = userInfo;
        }

        @CalledByNative("UserInfo")
        public static TUIRoomDefine.UserInfo createUserInfo(String userId, String userName, String nameCard,
                String avatarUrl, int userRole, boolean hasAudioStream, boolean hasVideoStream,
                boolean hasScreenStream, boolean isMessageDisabled, int level, HashMap<String, byte[]> customInfo) {
            TUIRoomDefine.UserInfo userInfo = new TUIRoomDefine.UserInfo();
            userInfo.userId = userId;
            userInfo.userName = userName;
            userInfo.nameCard = nameCard;
            userInfo.avatarUrl = avatarUrl;
            // Role.fromInt decides what an int without a known role turns into; this code does not
            // check the value.
            userInfo.userRole = TUIRoomDefine.Role.fromInt(userRole);
            userInfo.hasAudioStream = hasAudioStream;
            userInfo.hasVideoStream = hasVideoStream;
            userInfo.hasScreenStream = hasScreenStream;
            userInfo.isMessageDisabled = isMessageDisabled;
            userInfo.level = level;
            // The custom-info map is stored by reference. Native typically fills it with
            // createCustomInfo and insertCustomInfo.
            userInfo.roomCustomInfo = customInfo;
            return userInfo;
        }
    }

    /**
     * Exposes only the password to native. options must be non-null once native calls getPassword.
     */
    static class EnterRoomOptions {
        private TUIRoomDefine.EnterRoomOptions mOptions;

        EnterRoomOptions(TUIRoomDefine.EnterRoomOptions options) {
            mOptions = options;
        }

        @CalledByNative("EnterRoomOptions")
        public String getPassword() {
            return mOptions.password;
        }
    }

    static class UserListResult {
        private TUIRoomDefine.UserListResult mUserListResult;

        public UserListResult(TUIRoomDefine.UserListResult userListResult) {
            mUserListResult = userListResult;
        }

        /**
         * Lets native return a paging result in one object. The list is stored by reference, and
         * createUserInfoList and insertUserInfo can build it.
         */
        @CalledByNative("UserListResult")
        public static TUIRoomDefine.UserListResult createUserListResult(
                long nextSequence, List<TUIRoomDefine.UserInfo> userInfoList) {
            TUIRoomDefine.UserListResult userListResult = new TUIRoomDefine.UserListResult();
            userListResult.nextSequence = nextSequence;
            userListResult.userInfoList = userInfoList;
            return userListResult;
        }
    }

    static class Request {
        private TUIRoomDefine.Request mRequest;

        public Request(TUIRoomDefine.Request request) {
            mRequest = request;
        }

        /**
         * Builds a single Request from flat native values, with the action int converted by
         * RequestAction.fromInt. Unlike createRequestList, this factory also sets nameCard.
         */
        @CalledByNative("Request")
        public static TUIRoomDefine.Request createRequest(int requestAction, long timestamp, String requestId,
                String userId, String userName, String nameCard, String avatarUrl, String content, String extensionInfo) {
            TUIRoomDefine.Request request = new TUIRoomDefine.Request();
            request.requestAction = TUIRoomDefine.RequestAction.fromInt(requestAction);
            request.timestamp = timestamp;
            request.requestId = requestId;
            request.userId = userId;
            request.userName = userName;
            request.nameCard = nameCard;
            request.avatarUrl = avatarUrl;
            request.content = content;
            request.extensionInfo = extensionInfo;
            return request;
        }
    }

    /**
     * Works in both directions: the static factory builds a LoginUserInfo for getSelfInfo-style
     * returns, and the instance getters let native read a caller-supplied one in setLoginInfo.
     */
    static class LoginUserInfo {
        private TUIRoomDefine.LoginUserInfo mUserInfo;

        public LoginUserInfo(TUIRoomDefine.LoginUserInfo userInfo) {
            mUserInfo = userInfo;
        }

        @CalledByNative("LoginUserInfo")
        public static TUIRoomDefine.LoginUserInfo createLoginUserInfo(String userId, String userName,
                String userAvatarURL, int level, HashMap<String, byte[]> customInfo) {
            TUIRoomDefine.LoginUserInfo userInfo = new TUIRoomDefine.LoginUserInfo();
            userInfo.userId = userId;
            userInfo.userName = userName;
            userInfo.avatarUrl = userAvatarURL;
            userInfo.level = level;
            userInfo.customInfo = customInfo;
            return userInfo;
        }

        @CalledByNative("LoginUserInfo")
        public String getUserId() {
            return mUserInfo.userId;
        }

        @CalledByNative("LoginUserInfo")
        public String getUserName() {
            return mUserInfo.userName;
        }

        @CalledByNative("LoginUserInfo")
        public String getAvatarUrl() {
            return mUserInfo.avatarUrl;
        }

        @CalledByNative("LoginUserInfo")
        public int getLevel() {
            return mUserInfo.level;
        }

        /**
         * Returns the raw map; native reads keys and values from it as byte arrays.
         */
        @CalledByNative("LoginUserInfo")
        public HashMap getCustomInfo() {
            return mUserInfo.customInfo;
        }
    }

    /**
     * Every result adapter below follows this pattern: it holds the caller's callback, which may
     * be null, does nothing when it is null, and turns native int error codes into
     * TUICommonDefine.Error through fromInt.
     */
    static class ActionCallback {
        private TUIRoomDefine.ActionCallback mCallback;

        public ActionCallback(TUIRoomDefine.ActionCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("ActionCallback")
        public void onSuccess() {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }

        @CalledByNative("ActionCallback")
        public void onError(int error, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(error), message);
            }
        }
    }

    static class GetRoomInfoCallback {
        private TUIRoomDefine.GetRoomInfoCallback mCallback;

        public GetRoomInfoCallback(TUIRoomDefine.GetRoomInfoCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("GetRoomInfoCallback")
        void onSuccess(TUIRoomDefine.RoomInfo roomInfo) {
            if (mCallback != null) {
                mCallback.onSuccess(roomInfo);
            }
        }

        @CalledByNative("GetRoomInfoCallback")
        public void onError(int error, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(error), message);
            }
        }
    }

    static class GetRoomMetadataCallback {
        private final TUIRoomDefine.GetRoomMetadataCallback mCallback;

        public GetRoomMetadataCallback(TUIRoomDefine.GetRoomMetadataCallback callback) {
            mCallback = callback;
        }

        /**
         * The JSON is parsed before the null check, so a malformed payload is logged even when no
         * callback was given. A null or empty payload yields an empty map.
         */
        @CalledByNative("GetRoomMetadataCallback")
        void onSuccess(String metadataJson) {
            HashMap<String, String> map = jsonStringToMap(metadataJson);
            if (mCallback != null) {
                mCallback.onSuccess(map);
            }
        }

        @CalledByNative("GetRoomMetadataCallback")
        public void onError(int error, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(error), message);
            }
        }
    }

    static class GetUserInfoCallback {
        private TUIRoomDefine.GetUserInfoCallback mCallback;

        public GetUserInfoCallback(TUIRoomDefine.GetUserInfoCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("GetUserInfoCallback")
        public void onSuccess(TUIRoomDefine.UserInfo userInfo) {
            if (mCallback != null) {
                mCallback.onSuccess(userInfo);
            }
        }

        @CalledByNative("GetUserInfoCallback")
        public void onError(int error, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(error), message);
            }
        }
    }

    static class GetUserListJniCallback {
        private TUIRoomDefine.GetUserListCallback mCallback;

        public GetUserListJniCallback(TUIRoomDefine.GetUserListCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("GetUserListJniCallback")
        public void onSuccess(TUIRoomDefine.UserListResult userListResult) {
            if (mCallback != null) {
                mCallback.onSuccess(userListResult);
            }
        }

        @CalledByNative("GetUserListJniCallback")
        public void onError(int error, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(error), message);
            }
        }
    }

    static class GetSeatListJniCallback {
        private TUIRoomDefine.GetSeatListCallback mCallback;

        public GetSeatListJniCallback(TUIRoomDefine.GetSeatListCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("GetSeatListJniCallback")
        public void onSuccess(List<TUIRoomDefine.SeatInfo> seatList) {
            if (mCallback != null) {
                mCallback.onSuccess(seatList);
            }
        }

        @CalledByNative("GetSeatListJniCallback")
        public void onError(int error, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(error), message);
            }
        }
    }

    static class RequestListCallback {
        private TUIRoomDefine.RequestListCallback mCallback;

        public RequestListCallback(TUIRoomDefine.RequestListCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("RequestListCallback")
        public void onSuccess(List<TUIRoomDefine.Request> requestList) {
            if (mCallback != null) {
                mCallback.onSuccess(requestList);
            }
        }

        @CalledByNative("RequestListCallback")
        public void onError(int error, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(error), message);
            }
        }
    }

    /**
     * One class serves two callback styles. Exactly one field is set, chosen by the constructor
     * overload, and each method forwards to whichever is non-null, checking the legacy callback
     * first.
     */
    static class RequestCallback {
        private TUIRoomDefine.RequestCallback mCallback;
        private TUIRoomDefine.RequestCompletion mCompletion;

        public RequestCallback(TUIRoomDefine.RequestCallback callback) {
            mCallback = callback;
        }

        public RequestCallback(TUIRoomDefine.RequestCompletion callback) {
            mCompletion = callback;
        }

        @CalledByNative("RequestCallback")
        void onAccepted(String requestId, TUIRoomDefine.UserInfo jUserInfo, String extensionInfo) {
            if (mCallback != null) {
                // The legacy callback receives only the user id, so jUserInfo must be non-null
                // whenever a legacy callback is set. extensionInfo is dropped on this path.
                mCallback.onAccepted(requestId, jUserInfo.userId);
            } else if (mCompletion != null) {
                mCompletion.onAccepted(requestId, jUserInfo, extensionInfo);
            }
        }

        @CalledByNative("RequestCallback")
        void onRejected(String requestId, TUIRoomDefine.UserInfo jUserInfo, String message, String extensionInfo) {
            if (mCallback != null) {
                mCallback.onRejected(requestId, jUserInfo.userId, message);
            } else if (mCompletion != null) {
                mCompletion.onRejected(requestId, jUserInfo, message, extensionInfo);
            }
        }

        @CalledByNative("RequestCallback")
        void onTimeout(String requestId, TUIRoomDefine.UserInfo jUserInfo) {
            if (mCallback != null) {
                mCallback.onTimeout(requestId, jUserInfo.userId);
            } else if (mCompletion != null) {
                mCompletion.onTimeout(requestId, jUserInfo);
            }
        }

        @CalledByNative("RequestCallback")
        void onCancelled(String requestId, TUIRoomDefine.UserInfo jUserInfo) {
            if (mCallback != null) {
                mCallback.onCancelled(requestId, jUserInfo.userId);
            } else if (mCompletion != null) {
                mCompletion.onCancelled(requestId, jUserInfo);
            }
        }

        /**
         * Only the completion style has a success event; a legacy callback receives nothing for
         * it.
         */
        @CalledByNative("RequestCallback")
        void onSuccess(String requestId, TUIRoomDefine.UserInfo jUserInfo) {
            if (mCompletion != null) {
                mCompletion.onSuccess(requestId, jUserInfo);
            }
        }

        @CalledByNative("RequestCallback")
        void onError(String requestId, TUIRoomDefine.UserInfo jUserInfo, int code, String msg) {
            // The error code is converted once per path with Error.fromInt; the message is passed
            // unchanged.
            if (mCallback != null) {
                mCallback.onError(requestId, jUserInfo.userId, TUICommonDefine.Error.fromInt(code), msg);
            } else if (mCompletion != null) {
                mCompletion.onError(requestId, jUserInfo, TUICommonDefine.Error.fromInt(code), msg);
            }
        }
    }

    /**
     * Adapter for remote playback. Each event carries the user id so one callback can serve
     * several streams.
     */
    static class PlayCallback {
        private TUIRoomDefine.PlayCallback mCallback;

        public PlayCallback(TUIRoomDefine.PlayCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("PlayCallback")
        void onPlaying(String userId) {
            if (mCallback != null) {
                mCallback.onPlaying(userId);
            }
        }

        @CalledByNative("PlayCallback")
        void onLoading(String userId) {
            if (mCallback != null) {
                mCallback.onLoading(userId);
            }
        }

        @CalledByNative("PlayCallback")
        void onPlayError(String userId, int code, String message) {
            if (mCallback != null) {
                mCallback.onPlayError(userId, TUICommonDefine.Error.fromInt(code), message);
            }
        }
    }

    /**
     * Every event method below iterates a fresh snapshot of the observers, so an observer that
     * adds or removes observers inside its handler does not change who receives the current event.
     */
    @CalledByNative
    void onError(int code, String message) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onError(TUICommonDefine.Error.fromInt(code), message);
        }
    }

    @CalledByNative
    void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onKickedOutOfRoom(roomId, reason, message);
        }
    }

    @CalledByNative
    void onKickedOffLine(String message) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onKickedOffLine(message);
        }
    }

    @CalledByNative
    void onUserSigExpired() {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onUserSigExpired();
        }
    }

    /**
     * The reason arrives as an int and is converted here, whereas several other events receive
     * enums that native built beforehand with the create* helpers further down.
     */
    @CalledByNative
    void onRoomDismissed(String roomId, int reason) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRoomDismissed(roomId, TUIRoomDefine.RoomDismissedReason.fromInt(reason));
        }
    }

    @CalledByNative
    void onRoomNameChanged(String roomId, String roomName) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRoomNameChanged(roomId, roomName);
        }
    }

    @CalledByNative
    void onRoomMetadataChanged(String key, String value) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRoomMetadataChanged(key, value);
        }
    }

    @CalledByNative
    void onAllUserMicrophoneDisableChanged(String roomId, boolean disable) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onAllUserMicrophoneDisableChanged(roomId, disable);
        }
    }

    @CalledByNative
    void onAllUserCameraDisableChanged(String roomId, boolean disable) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onAllUserCameraDisableChanged(roomId, disable);
        }
    }

    @CalledByNative
    void onScreenShareForAllUserDisableChanged(String roomId, boolean disable) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onScreenShareForAllUserDisableChanged(roomId, disable);
        }
    }

    @CalledByNative
    void onSendMessageForAllUserDisableChanged(String roomId, boolean disable) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onSendMessageForAllUserDisableChanged(roomId, disable);
        }
    }

    /**
     * seatMode is already an enum here; native can produce it with createSeatMode.
     */
    @CalledByNative
    void onRoomSeatModeChanged(String roomId, TUIRoomDefine.SeatMode seatMode) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRoomSeatModeChanged(roomId, seatMode);
        }
    }

    @CalledByNative
    void onRoomUserCountChanged(String roomId, int userCount) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRoomUserCountChanged(roomId, userCount);
        }
    }

    @CalledByNative
    void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRemoteUserEnterRoom(roomId, userInfo);
        }
    }

    @CalledByNative
    void onRemoteUserLeaveRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRemoteUserLeaveRoom(roomId, userInfo);
        }
    }

    /**
     * The modify bitmask is decoded into a list of flags. For example, a mask equal to
     * USER_ROLE.getValue() | NAME_CARD.getValue() yields [USER_ROLE, NAME_CARD], and a mask with
     * neither bit yields an empty list. Other bits are ignored.
     */
    @CalledByNative
    void onUserInfoChanged(TUIRoomDefine.UserInfo userInfo, int modifyFlag) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            // A new list is built for each listener, so a listener that changes its list cannot
            // affect what the next listener receives.
            List<TUIRoomDefine.UserInfoModifyFlag> modifyFlagList = new ArrayList<>();
            if ((modifyFlag & TUIRoomDefine.UserInfoModifyFlag.USER_ROLE.getValue()) != 0) {
                modifyFlagList.add(TUIRoomDefine.UserInfoModifyFlag.USER_ROLE);
            }
            if ((modifyFlag & TUIRoomDefine.UserInfoModifyFlag.NAME_CARD.getValue()) != 0) {
                modifyFlagList.add(TUIRoomDefine.UserInfoModifyFlag.NAME_CARD);
            }
            listener.onUserInfoChanged(userInfo, modifyFlagList);
        }
    }

    @CalledByNative
    void onUserVideoStateChanged(String userId,
            TUIRoomDefine.VideoStreamType streamType, boolean hasVideo, TUIRoomDefine.ChangeReason reason) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onUserVideoStateChanged(userId, streamType, hasVideo, reason);
        }
    }

    /**
     * The parameter name is kept as declared; it carries the user id.
     */
    @CalledByNative
    void onUserAudioStateChanged(String useId, boolean hasAudio, TUIRoomDefine.ChangeReason reason) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onUserAudioStateChanged(useId, hasAudio, reason);
        }
    }

    @CalledByNative
    void onUserVoiceVolumeChanged(Map<String, Integer> userList) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onUserVoiceVolumeChanged(userList);
        }
    }

    @CalledByNative
    void onSendMessageForUserDisableChanged(String roomId, String userId, boolean disable) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onSendMessageForUserDisableChanged(roomId, userId, disable);
        }
    }

    @CalledByNative
    void onUserNetworkQualityChanged(Map<String, TUICommonDefine.NetworkInfo> networkList) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onUserNetworkQualityChanged(networkList);
        }
    }

    /**
     * The stop reason is passed through as a raw int, with no enum conversion.
     */
    @CalledByNative
    void onUserScreenCaptureStopped(int reason) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onUserScreenCaptureStopped(reason);
        }
    }

    /**
     * Passes three lists unchanged: the full seat list, then the seats that gained a user and the
     * seats that lost one, as native computed them.
     */
    @CalledByNative
    void onSeatListChanged(List<TUIRoomDefine.SeatInfo> seatList, List<TUIRoomDefine.SeatInfo> seated,
            List<TUIRoomDefine.SeatInfo> left) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onSeatListChanged(seatList, seated, left);
        }
    }

    @CalledByNative
    void onRequestReceived(TUIRoomDefine.Request request) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRequestReceived(request);
        }
    }

    @CalledByNative
    void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRequestCancelled(request, operateUser);
        }
    }

    @CalledByNative
    void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onRequestProcessed(request, operateUser);
        }
    }

    // Notifies both the overload without extensionInfo and the one carrying it.
    @CalledByNative
    void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser, String extensionInfo) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onKickedOffSeat(seatIndex, operateUser);
            // The overload without extensionInfo runs first, then the one with it, for each
            // listener in turn.
            listener.onKickedOffSeat(seatIndex, operateUser, extensionInfo);
        }
    }

    @CalledByNative
    void onUserVideoSizeChanged(String roomId, String userId, TUIRoomDefine.VideoStreamType streamType,
                                int width, int height) {
        for (TUIRoomObserver listener : copyOnReadListeners()) {
            listener.onUserVideoSizeChanged(roomId, userId, streamType, width, height);
        }
    }

    /**
     * Native builds a full RoomInfo from flat values through this factory. The int room type and
     * seat mode go through fromInt, and the owner, member-count and create-time fields that the
     * RoomInfo adapter does not export are filled here.
     */
    @CalledByNative
    static public TUIRoomDefine.RoomInfo createRoomInfo(String ownerId, String ownerName,
            String ownerAvatarUrl, long createTime, int memberCount, String roomId, int roomType,
            String name, boolean isCameraDisableForAllUser, boolean isMicrophoneDisableForAllUser,
            boolean isScreenShareDisableForAllUser, boolean isMessageDisableForAllUser,
            boolean isSeatEnabled, int seatMode, int maxSeatCount, boolean keepOwnerOnSeat,
            String password) {
        TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();
        roomInfo.roomId = roomId;
        roomInfo.roomType = TUIRoomDefine.RoomType.fromInt(roomType);
        roomInfo.name = name;
        roomInfo.isCameraDisableForAllUser = isCameraDisableForAllUser;
        roomInfo.isMicrophoneDisableForAllUser = isMicrophoneDisableForAllUser;
        roomInfo.isScreenShareDisableForAllUser = isScreenShareDisableForAllUser;
        roomInfo.isMessageDisableForAllUser = isMessageDisableForAllUser;
        roomInfo.isSeatEnabled = isSeatEnabled;

        roomInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(seatMode);
        roomInfo.maxSeatCount = maxSeatCount;
        roomInfo.ownerId = ownerId;
        roomInfo.ownerName = ownerName;
        roomInfo.ownerAvatarUrl = ownerAvatarUrl;
        roomInfo.memberCount = memberCount;
        roomInfo.keepOwnerOnSeat = keepOwnerOnSeat;
        roomInfo.createTime = createTime;
        roomInfo.password = password;
        return roomInfo;
    }

    /**
     * Instance-level enum factories. They let native convert raw ints into Java enums before
     * calling event methods such as onRoomSeatModeChanged or onUserVideoStateChanged.
     */
    @CalledByNative
    TUIRoomDefine.SeatMode createSeatMode(int mode) {
        return TUIRoomDefine.SeatMode.fromInt(mode);
    }

    @CalledByNative
    TUIRoomDefine.VideoStreamType createVideoStreamType(int type) {
        return TUIRoomDefine.VideoStreamType.fromInt(type);
    }

    @CalledByNative
    TUIRoomDefine.ChangeReason createChangeReason(int reason) {
        return TUIRoomDefine.ChangeReason.fromInt(reason);
    }

    @CalledByNative
    TUIRoomDefine.KickedOutOfRoomReason createKickedOutOfRoomReason(int reason) {
        return TUIRoomDefine.KickedOutOfRoomReason.fromInt(reason);
    }

    /**
     * Zips two parallel arrays into a map. userIdArray sets the count, so volumeArray must be at
     * least that long. A repeated id keeps its last volume; for example, ["a","b","a"] with
     * [1,2,3] gives {a=3, b=2}.
     */
    @CalledByNative
    static public HashMap createVolumeMap(String[] userIdArray, int[] volumeArray) {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < userIdArray.length; i++) {
            map.put(userIdArray[i], volumeArray[i]);
        }
        return map;
    }

    /**
     * Builds one NetworkInfo per index. The map key comes from userIdArray, while
     * NetworkInfo.userId comes from userIdArray2. userIdArray sets the count, so every other array
     * must be at least that long.
     */
    @CalledByNative
    static public HashMap createNetWorkMap(String[] userIdArray, String[] userIdArray2,
            int[] qualityArray, int[] upLossArray, int[] downLossArray, int[] delayArray) {
        HashMap<String, TUICommonDefine.NetworkInfo> map = new HashMap<>();
        for (int i = 0; i < userIdArray.length; i++) {
            TUICommonDefine.NetworkInfo network = new TUICommonDefine.NetworkInfo();
            network.userId = userIdArray2[i];
            // The quality int is mapped through NetworkQuality.fromInt; loss and delay values are
            // copied unchanged.
            network.quality = TUICommonDefine.NetworkQuality.fromInt(qualityArray[i]);
            network.upLoss = upLossArray[i];
            network.downLoss = downLossArray[i];
            network.delay = delayArray[i];
            map.put(userIdArray[i], network);
        }
        return map;
    }

    /**
     * Assembles SeatInfo objects from parallel arrays. indexArray sets the count, and each other
     * array must hold at least that many entries, or indexing throws.
     */
    @CalledByNative
    static public ArrayList createSeatInfoList(
            int[] indexArray, String[] roomIdArray, String[] userIdArray, String[] userNameArray,
            String[] nameCardArray, String[] avatarUrlArray, boolean[] isLockedArray,
            boolean[] isVideoLockedArray, boolean[] isAudioLockedArray) {
        ArrayList<TUIRoomDefine.SeatInfo> list = new ArrayList<>();
        for (int i = 0; i < indexArray.length; i++) {
            TUIRoomDefine.SeatInfo seatInfo = new TUIRoomDefine.SeatInfo();
            seatInfo.roomId = roomIdArray[i];
            seatInfo.index = indexArray[i];
            seatInfo.userId = userIdArray[i];
            seatInfo.userName = userNameArray[i];
            seatInfo.nameCard = nameCardArray[i];
            seatInfo.avatarUrl = avatarUrlArray[i];
            seatInfo.isLocked = isLockedArray[i];
            seatInfo.isVideoLocked = isVideoLockedArray[i];
            seatInfo.isAudioLocked = isAudioLockedArray[i];
            list.add(seatInfo);
        }
        return list;
    }

    /**
     * Parallel-array assembly like createSeatInfoList, with requestActionArray setting the count.
     * Each request's nameCard is not filled here.
     */
    @CalledByNative
    static public ArrayList createRequestList(
            int[] requestActionArray, int[] timestampArray, String[] requestIdArray,
            String[] fromUserIdArray, String[] fromUserNameArray, String[] userAvatarUrlArray,
            String[] content, String[] extensionInfo) {
        ArrayList<TUIRoomDefine.Request> list = new ArrayList<>();
        for (int i = 0; i < requestActionArray.length; i++) {
            TUIRoomDefine.Request request = new TUIRoomDefine.Request();
            request.requestAction = TUIRoomDefine.RequestAction.fromInt(requestActionArray[i]);
            // The timestamp arrives as an int and is widened to the long field.
            request.timestamp = timestampArray[i];
            request.requestId = requestIdArray[i];
            request.userId = fromUserIdArray[i];
            request.userName = fromUserNameArray[i];
            request.avatarUrl = userAvatarUrlArray[i];
            request.content = content[i];
            request.extensionInfo = extensionInfo[i];
            list.add(request);
        }
        return list;
    }

    /**
     * Together with createUserInfoList, this lets native build a list one element at a time:
     * create an empty list, then insert each UserInfo.
     */
    @CalledByNative
    static public void insertUserInfo(ArrayList<TUIRoomDefine.UserInfo> list, TUIRoomDefine.UserInfo userInfo) {
        list.add(userInfo);
    }

    @CalledByNative
    static public ArrayList<TUIRoomDefine.UserInfo> createUserInfoList() {
        return new ArrayList<>();
    }

    /**
     * Same incremental pattern for custom info: create an empty map, then call insertCustomInfo
     * once per key. A repeated key overwrites the earlier value.
     */
    @CalledByNative
    static public HashMap createCustomInfo() {
        return new HashMap<String, byte[]>();
    }

    @CalledByNative
    static public void insertCustomInfo(HashMap<String, byte[]> customInfo, String key, byte[] value) {
        customInfo.put(key, value);
    }

    /**
     * Lets native read a Java map: fetch the keys here, then each value through getMapValue. The
     * keys come out in the map's own iteration order, which a HashMap does not fix.
     */
    @CalledByNative
    static public String[] getMapKeys(Map<String, byte[]> metadata) {
        String[] keys = new String[metadata.size()];
        int i = 0;
        for (String key : metadata.keySet()) {
            keys[i++] = key;
        }
        return keys;
    }

    /**
     * Returns null for a key that is absent from the map.
     */
    @CalledByNative
    static public byte[] getMapValue(HashMap<String, byte[]> metadata, String key) {
        return metadata.get(key);
    }

    /**
     * Snapshot taken at the moment an event starts, so the loop sees a fixed set of observers.
     */
    private List<TUIRoomObserver> copyOnReadListeners() {
        return new CopyOnWriteArrayList<>(mObserverList);
    }

    /**
     * Used by operations with no callback; they return silently when the handle is zero.
     */
    private boolean checkPipeline() {
        if (mNativeTUIRoomEngineJni == 0) {
            return false;
        }
        return true;
    }

    /**
     * Each callback-typed overload below does the same check but reports FAILED with "roomEngine
     * is destroyed" through its own callback shape, synchronously on the caller's thread. A null
     * callback just gets the false result.
     */
    private boolean checkPipeline(TUIRoomDefine.ActionCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetRoomInfoCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetRoomMetadataCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.RequestListCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetUserInfoCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetUserListCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetSeatListCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    /**
     * The legacy request callback has no request or user at this point, so empty strings stand in
     * for both ids.
     */
    private boolean checkPipeline(TUIRoomDefine.RequestCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError("", "", TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    /**
     * The completion style needs a UserInfo object, so a newly constructed one with unset fields
     * is passed, and the request id is empty.
     */
    private boolean checkPipeline(TUIRoomDefine.RequestCompletion callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError("", new TUIRoomDefine.UserInfo(), TUICommonDefine.Error.FAILED,
                        "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    /**
     * Takes the user id so that the play error names the user the caller asked for.
     */
    private boolean checkPipeline(String userId, TUIRoomDefine.PlayCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onPlayError(userId, TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }
        return true;
    }

    /**
     * Turns a flat JSON object into a string map. For example, {"a":"1","b":"2"} gives {a=1, b=2}.
     * A null or empty string returns an empty map without parsing, and unparseable text is logged
     * and also yields an empty map, since the constructor fails before any entry is added.
     */
    private static HashMap<String, String> jsonStringToMap(String jsonString) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(jsonString)) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is cast to String, so the payload is expected to hold only string
                // values.
                String value = (String) jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            LiteavLog.e(TAG, "jsonStringToMap error:" + e.getMessage());
        }
        return map;
    }
}
