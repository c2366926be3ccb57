/*
 * Implements the room engine as a front that moves most calls onto the Android main thread and
 * forwards them to a native-backed JNI object. Calls reach that object either as direct method
 * calls or through its pipeline bridge, which takes an API name plus a JSON array of parameters.
 * One shared instance is built lazily under a class lock, and experimental JSON commands create
 * and destroy sub-room instances that share the same static main-thread queue. Asynchronous bridge
 * results come back as JSON text to private response methods, which parse them with ParamsParse
 * and pass typed values or errors to the caller's callback. Calls that return a value right away
 * (requests, managers, synchronous queries) skip the queue and run on the caller's thread.
 */
package com.tencent.cloud.tuikit.engine.impl.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.impl.pipelinebridge.TUIPipelineBridgeDefine;
import com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TUIRoomEngineImpl extends TUIRoomEngine {
    private static final String TAG = "TUIRoomEngineImpl";

    /**
     * Static, so the shared engine and every sub-room engine post into one queue. Calls from any
     * engine run on the main thread in the order they were posted, and clearing it in destroy
     * affects all engines.
     */
    private static final Handler         sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by login and read later, on the main thread, by the queued native login. It stays
     * null until login is first called.
     */
    private static       Context         sAppContext;
    /**
     * Created as either a shared or a sub-room native engine, depending on the constructor flag.
     * Instance room, media, seat and message operations all go through this object or its pipeline
     * bridge.
     */
    private final        TUIRoomEngineJni mTUIRoomEngineJni;
    /**
     * Registered on the pipeline bridge at construction. Observers passed to addObserver and
     * removeObserver are added to and removed from this proxy alongside the JNI object.
     */
    private final        TUIRoomObserverProxy mObserverProxy;

    /**
     * Guarded by the class lock in sharedInstance and destroySharedInstance. Null means the next
     * sharedInstance call builds a fresh engine with a fresh native shared engine.
     */
    private static TUIRoomEngineImpl sInstance = null;

    /**
     * Lazily creates the shared engine inside the lock, so concurrent first callers all receive
     * the same object. Every later call returns it until destroySharedInstance resets the field.
     */
    public static TUIRoomEngineImpl sharedInstance() {
        synchronized (TUIRoomEngineImpl.class) {
            if (sInstance == null) {
                sInstance = new TUIRoomEngineImpl(true);
            }
            return sInstance;
        }
    }

    /**
     * If no shared engine exists, sharedInstance first creates one and destroy then tears it down
     * at once.
     */
    public static void destroySharedInstance() {
        synchronized (TUIRoomEngineImpl.class) {
            // destroy must run while sInstance still refers to this engine, so that its equality
            // check passes and the main-thread queue is cleared. The field is nulled only
            // afterwards.
            sharedInstance().destroy();
            sInstance = null;
        }
    }

    /**
     * Destroys the native engine first. Destroying the shared instance then drops every runnable
     * still queued on the static main handler, whose calls are discarded without their callbacks
     * firing. A sub-room engine leaves the queue to the other engines; its own queued calls then
     * fail with "roomEngine is destroyed".
     */
    public void destroy() {
        if (mTUIRoomEngineJni != null) {
            mTUIRoomEngineJni.destroy();
        }
        if (this == sInstance) {
            sMainHandler.removeCallbacksAndMessages(null);
        }
        mObserverProxy.destroy();
    }

    /**
     * The native engine and observer proxy are created on the caller's thread, so methods that
     * read them directly, rather than through runOnMainThread, find them set on any thread.
     */
    private TUIRoomEngineImpl(boolean isSharedInstance) {
        // The proxy has to exist before the bridge observer is added below, so the field order
        // here matters.
        mTUIRoomEngineJni = new TUIRoomEngineJni(isSharedInstance);
        mObserverProxy = new TUIRoomObserverProxy();
        mTUIRoomEngineJni.getPipelineBridge().addObserver(mObserverProxy);
    }

    /**
     * Login is static and applies to all engines. The context is converted on the caller's thread,
     * so a null context fails there before anything is queued.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig, final TUIRoomDefine.ActionCallback callback) {
        // The queued lambda reads this static field when it runs, not when it is posted. If login
        // is called twice before the first runnable runs, both runs use the later context.
        sAppContext = context.getApplicationContext();
        ContextProvider.setContext(context.getApplicationContext());
        runOnMainThread(
                () -> TUIRoomEngineJni.login(sAppContext, sdkAppId, userId, userSig, callback));
    }

    public static void logout(final TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> TUIRoomEngineJni.logout(callback));
    }

    public static void setSelfInfo(final String userName, final String avatarUrl,
                                   final TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(
                () -> TUIRoomEngineJni.setSelfInfo(userName, avatarUrl, callback));
    }

    /**
     * This overload sends the whole LoginUserInfo to the JNI setLoginInfo call, whereas the other
     * overload sends only a name and an avatar URL.
     */
    public static void setSelfInfo(final TUIRoomDefine.LoginUserInfo userInfo,
                                   final TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(
                () -> TUIRoomEngineJni.setLoginInfo(userInfo, callback));
    }

    /**
     * Runs directly on the caller's thread. A setSelfInfo call still waiting on the main handler
     * is therefore not yet reflected in what this returns.
     */
    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        return TUIRoomEngineJni.getSelfInfo();
    }

    /**
     * Wraps the JSON string as a one-element parameter list and asks the bridge whether the API is
     * synchronous. A synchronous call returns the bridge's string directly when made on the main
     * thread. An asynchronous call is queued and returns the empty string at once, with the real
     * answer delivered later through callback.
     */
    @Override
    public Object callExperimentalAPI(String jsonStr, final TUIRoomDefine.ExperimentalAPIResponseCallback callback) {
        List<Object> paramList = new ArrayList<>();
        // A null string becomes an empty string, so the bridge always receives an array with
        // exactly one element.
        paramList.add(jsonStr == null ? "" : jsonStr);

        String respond = "";
        // The sync check itself runs on the caller's thread, before any thread test.
        if (isSyncAPI("callExperimentalAPI", paramList)) {
            if (sMainHandler.getLooper() != Looper.myLooper()) {
                // sync api must be called on the main thread
                return respond;
            }
            return callAPI("callExperimentalAPI", paramList, null);
        } else {
            // The callback may be null; callExperimentalAPIResponse then drops the result.
            runOnMainThread(() -> callAPI("callExperimentalAPI", paramList, (error, message, jsonData) ->
                            callExperimentalAPIResponse(callback, error, message, jsonData)));
            return respond;
        }
    }

    /**
     * Runs on the caller's thread. An "api" of "createSubRoom" returns a new non-shared engine,
     * and "destroySubRoom" destroys param and reports whether it was an engine. Any other api
     * name, a missing "api" key or unparsable JSON falls through to the static native call, and
     * the method then returns null.
     */
    public static Object callExperimentalAPI(String jsonStr, Object param) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws JSONException when the key is missing or null. The catch below logs
            // it, and the string still reaches the native call.
            String api = jsonObject.getString("api");
            if ("createSubRoom".equals(api)) {
                return createSubRoom();
            } else if ("destroySubRoom".equals(api)) {
                return destroySubRoom(param);
            }
        } catch (JSONException e) {
            LiteavLog.e(TAG, e.getLocalizedMessage());
        }
        TUIRoomEngineJni.callExperimentalAPI(jsonStr);
        return null;
    }

    /**
     * The sub-room engine gets its own JNI object and observer proxy, but shares the static main
     * handler with the shared engine.
     */
    private static TUIRoomEngine createSubRoom() {
        return new TUIRoomEngineImpl(false);
    }

    /**
     * Returns false for null or any object that is not an engine, and then nothing is destroyed.
     */
    private static boolean destroySubRoom(Object object) {
        if (object instanceof TUIRoomEngineImpl) {
            ((TUIRoomEngineImpl) object).destroy();
            return true;
        }
        return false;
    }

    /**
     * Both registrations run in one runnable on the main thread, so the JNI object and the proxy
     * hold the same observer set at every point between queued calls. removeObserver mirrors this.
     */
    @Override
    public void addObserver(final TUIRoomObserver observer) {
        runOnMainThread(() -> {
            mTUIRoomEngineJni.addObserver(observer);
            mObserverProxy.addObserver(observer);
        });
    }

    @Override
    public void removeObserver(final TUIRoomObserver observer) {
        runOnMainThread(() -> {
            mTUIRoomEngineJni.removeObserver(observer);
            mObserverProxy.removeObserver(observer);
        });
    }

    @Override
    public void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.createRoom(roomInfo, callback));
    }

    @Override
    public void destroyRoom(TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.destroyRoom(callback));
    }

    @Override
    public void enterRoom(String roomId, TUIRoomDefine.GetRoomInfoCallback callback) {
        // This overload defaults to a CONFERENCE room with default EnterRoomOptions. The next
        // overload keeps the caller's room type and defaults only the options.
        runOnMainThread(
                () -> mTUIRoomEngineJni.enterRoom(roomId, TUIRoomDefine.RoomType.CONFERENCE, new TUIRoomDefine.EnterRoomOptions(), callback));
    }

    @Override
    public void enterRoom(String roomId, TUIRoomDefine.RoomType roomType, TUIRoomDefine.GetRoomInfoCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.enterRoom(roomId, roomType, new TUIRoomDefine.EnterRoomOptions(), callback));
    }

    @Override
    public void enterRoom(String roomId, TUIRoomDefine.RoomType roomType, TUIRoomDefine.EnterRoomOptions options, TUIRoomDefine.GetRoomInfoCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.enterRoom(roomId, roomType, options, callback));
    }

    @Override
    public void exitRoom(boolean syncWaiting, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.exitRoom(syncWaiting, callback));
    }

    @Override
    public void fetchRoomInfo(TUIRoomDefine.GetRoomInfoCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.fetchRoomInfo(callback));
    }

    @Override
    public void fetchRoomInfo(String roomId, TUIRoomDefine.RoomType roomType,
                              TUIRoomDefine.GetRoomInfoCallback callback) {
        // Fetches a room named by ID and type, rather than the room this engine has entered as in
        // the overload above.
        runOnMainThread(() -> mTUIRoomEngineJni.fetchRoomInfo(roomId, roomType, callback));
    }

    @Override
    public void updateRoomNameByAdmin(String name, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.updateRoomNameByAdmin(name, callback));
    }

    @Override
    public void updateRoomSeatModeByAdmin(final TUIRoomDefine.SeatMode seatMode,
                                          final TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.updateRoomSeatModeByAdmin(seatMode, callback));
    }

    @Override
    public void updateRoomPasswordByAdmin(String password, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(
                () -> mTUIRoomEngineJni.updateRoomPasswordByAdmin(password, callback));
    }

    @Override
    public void getRoomMetadata(List<String> keys, TUIRoomDefine.GetRoomMetadataCallback callback) {
        runOnMainThread(
                () -> mTUIRoomEngineJni.getRoomMetadata(keys, callback));
    }

    @Override
    public void setRoomMetadataByAdmin(HashMap<String, String> specifiedValueMap, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(
                () -> mTUIRoomEngineJni.setRoomMetadataByAdmin(specifiedValueMap, callback));
    }

    @Override
    public void setLocalVideoView(TUIRoomDefine.VideoStreamType streamType, TUIVideoView videoView) {
        runOnMainThread(() -> mTUIRoomEngineJni.setLocalVideoView(streamType, videoView));
    }

    @Override
    public void setLocalVideoView(TUIVideoView videoView) {
        runOnMainThread(() -> mTUIRoomEngineJni.setLocalVideoView(videoView));
    }

    @Override
    public void setLocalVideoMuteImage(Bitmap image) {
        // Called on the caller's thread without queueing, so it can reach TRTCCloud before camera
        // calls that were posted earlier and are still waiting.
        getTRTCCloud().setVideoMuteImage(image, 5);
    }

    @Override
    public void openLocalCamera(final boolean isFront, final TUIRoomDefine.VideoQuality quality,
                                final TUIRoomDefine.ActionCallback callback) {
        // The JNI side takes the camera choice as an int: 1 for the front camera and 0 otherwise.
        runOnMainThread(() -> mTUIRoomEngineJni.openLocalCamera(isFront ? 1 : 0, quality, callback));
    }

    @Override
    public void setRemoteVideoView(final String userId, final TUIRoomDefine.VideoStreamType streamType,
                                   final TUIVideoView videoView) {
        runOnMainThread(() -> mTUIRoomEngineJni.setRemoteVideoView(userId, streamType, videoView));
    }

    @Override
    public void closeLocalCamera() {
        // The method reference binds the final JNI field at posting time, which matches the
        // lambdas used elsewhere.
        runOnMainThread(mTUIRoomEngineJni::closeLocalCamera);
    }

    @Override
    public void updateVideoQuality(TUIRoomDefine.VideoQuality quality) {
        runOnMainThread(() -> mTUIRoomEngineJni.updateVideoQuality(quality));
    }

    @Override
    public void setVideoResolutionMode(final TUIRoomDefine.VideoStreamType streamType, final TUIRoomDefine.ResolutionMode resolutionMode) {
        runOnMainThread(() -> mTUIRoomEngineJni.setVideoResolutionMode(streamType, resolutionMode));
    }

    @Override
    public void updateVideoQualityEx(TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.RoomVideoEncoderParams params) {
        runOnMainThread(() -> mTUIRoomEngineJni.updateVideoQualityEx(streamType, params));
    }

    @Override
    public void enableGravitySensor(final boolean gravitySensor) {
        runOnMainThread(() -> mTUIRoomEngineJni.enableGravitySensor(gravitySensor));
    }

    @Override
    public void closeLocalMicrophone() {
        runOnMainThread(mTUIRoomEngineJni::closeLocalMicrophone);
    }

    @Override
    public void updateAudioQuality(TUIRoomDefine.AudioQuality quality) {
        runOnMainThread(() -> mTUIRoomEngineJni.updateAudioQuality(quality));
    }

    @Override
    public void startScreenSharing() {
        runOnMainThread(() -> mTUIRoomEngineJni.startScreenSharing());
    }

    @Override
    public void stopScreenSharing() {
        runOnMainThread(() -> mTUIRoomEngineJni.stopScreenSharing());
    }

    @Override
    public void startPushLocalVideo() {
        runOnMainThread(mTUIRoomEngineJni::startPushLocalVideo);
    }

    @Override
    public void stopPushLocalVideo() {
        runOnMainThread(mTUIRoomEngineJni::stopPushLocalVideo);
    }

    @Override
    public void openLocalMicrophone(TUIRoomDefine.AudioQuality quality, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.openLocalMicrophone(quality, callback));
    }

    @Override
    public void muteLocalAudio() {
        runOnMainThread(() -> mTUIRoomEngineJni.muteLocalAudio());
    }

    @Override
    public void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.unmuteLocalAudio(callback));
    }

    @Override
    public void enableSystemAudioSharing(final boolean isEnable) {
        runOnMainThread(() -> mTUIRoomEngineJni.enableSystemAudioSharing(isEnable));
    }

    @Override
    public void startPlayRemoteVideo(final String userId,
                                     final TUIRoomDefine.VideoStreamType streamType,
                                     final TUIRoomDefine.PlayCallback playCallback) {
        runOnMainThread(
                () -> mTUIRoomEngineJni.startPlayRemoteVideo(userId, streamType, playCallback));
    }

    @Override
    public void stopPlayRemoteVideo(final String userId,
                                    final TUIRoomDefine.VideoStreamType streamType) {
        runOnMainThread(
                () -> mTUIRoomEngineJni.stopPlayRemoteVideo(userId, streamType));
    }

    @Override
    public void muteRemoteAudioStream(final String userId, final boolean isMute) {
        runOnMainThread(() -> mTUIRoomEngineJni.muteRemoteAudioStream(userId, isMute));
    }

    @Override
    public void setCustomInfoForUser(String userId, HashMap<String, byte[]> specifiedValueMap, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.setCustomInfoForUser(userId, specifiedValueMap, callback));
    }

    @Override
    public void getUserList(long nextSequence, TUIRoomDefine.GetUserListCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.getUserList(nextSequence, callback));
    }

    @Override
    public void getUserInfo(String userId, TUIRoomDefine.GetUserInfoCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.getUserInfo(userId, callback));
    }

    @Override
    public void searchUsers(TUIRoomDefine.UserSearchParam param, TUIRoomDefine.UserSearchCallback callback) {
        // Parameters are sent as a two-element array of keyword and cursor. A null param sends two
        // empty strings, and searchUsersResponse converts the reply.
        runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            paramsList.add((param == null) ? "" : param.keyword);
            paramsList.add((param == null) ? "" : param.cursor);
            callAPI("searchUsers", paramsList, (error, message, jsonData) ->
                    searchUsersResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void getBannedUserList(TUIRoomDefine.GetUserListCallback callback) {
        runOnMainThread(() -> {
            // Takes no arguments, so the bridge receives the empty JSON array "[]".
            List<Object> paramsList = new ArrayList<>();
            callAPI("getBannedUserList", paramsList, (error, message, jsonData) ->
                    getBannedUserListResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void changeUserNameCard(String userId, String nameCard, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.changeUserNameCard(userId, nameCard, callback));
    }

    @Override
    public void changeUserRole(String userId, TUIRoomDefine.Role role, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.changeUserRole(userId, role, callback));
    }

    @Override
    public void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.kickRemoteUserOutOfRoom(userId, callback));
    }

    @Override
    public void addCategoryTagForUsers(int tag, List<String> userList, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.addCategoryTagForUsers(tag, userList, callback));
    }

    @Override
    public void removeCategoryTagForUsers(int tag, List<String> userList, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.removeCategoryTagForUsers(tag, userList, callback));
    }

    @Override
    public void getUserListByTag(int tag, long nextSequence, TUIRoomDefine.GetUserListCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.getUserListByTag(tag, nextSequence, callback));
    }

    @Override
    public void disableDeviceForAllUserByAdmin(TUIRoomDefine.MediaDevice device, final boolean isDisable,
                                               TUIRoomDefine.ActionCallback callback) {
        // The JNI method takes the disable flag before the device, which is the reverse of this
        // method's parameter order.
        runOnMainThread(
                () -> mTUIRoomEngineJni.disableDeviceForAllUserByAdmin(isDisable, device, callback));
    }

    /**
     * Returns a Request at once, so this calls the JNI object on the caller's thread instead of
     * queueing. From a background thread it can reach the engine before calls such as enterRoom
     * that were posted earlier. applyToAdminToOpenLocalDevice, takeSeat and takeUserOnSeatByAdmin
     * behave the same way.
     */
    @Override
    public TUIRoomDefine.Request openRemoteDeviceByAdmin(final String userId,
                                                         final TUIRoomDefine.MediaDevice device,
                                                         final int timeout,
                                                         final TUIRoomDefine.RequestCallback requestCallback) {
        return mTUIRoomEngineJni.openRemoteDeviceByAdmin(userId, device, timeout, requestCallback);
    }

    @Override
    public void closeRemoteDeviceByAdmin(final String userId, final TUIRoomDefine.MediaDevice device,
                                         final TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(
                () -> mTUIRoomEngineJni.closeRemoteDeviceByAdmin(userId, device, callback));
    }

    @Override
    public TUIRoomDefine.Request applyToAdminToOpenLocalDevice(TUIRoomDefine.MediaDevice device, int timeout,
                                                               TUIRoomDefine.RequestCallback requestCallback) {
        return mTUIRoomEngineJni.applyToAdminToOpenLocalDevice(device, timeout, requestCallback);
    }

    /**
     * Queued like the other asynchronous calls; the seat list comes back only through callback.
     */
    @Override
    public void getSeatList(TUIRoomDefine.GetSeatListCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.getSeatList(callback));

    }

    @Override
    public void lockSeatByAdmin(int seatIndex, TUIRoomDefine.SeatLockParams lockParams, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.lockSeatByAdmin(seatIndex, lockParams, callback));
    }

    @Override
    public TUIRoomDefine.Request takeSeat(int seatIndex, int timeout, TUIRoomDefine.RequestCallback callback) {
        return mTUIRoomEngineJni.takeSeat(seatIndex, timeout, callback);
    }

    @Override
    public TUIRoomDefine.Request takeSeat(final int seatIndex, final int timeout, final String extensionInfo, final TUIRoomDefine.RequestCompletion callback) {
        return mTUIRoomEngineJni.takeSeat(seatIndex, timeout, extensionInfo, callback);
    }

    @Override
    public void leaveSeat(TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.leaveSeat(callback));
    }

    @Override
    public void moveToSeat(int seatIndex, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.moveToSeat(seatIndex, callback));
    }

    @Override
    public TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId,
                                                       int timeout, TUIRoomDefine.RequestCallback callback) {
        return mTUIRoomEngineJni.takeUserOnSeatByAdmin(seatIndex, userId, timeout, callback);
    }

    @Override
    public TUIRoomDefine.Request takeUserOnSeatByAdmin(final int seatIndex,
                                                       final String userId,
                                                       final int timeout,
                                                       final String extensionInfo,
                                                       final TUIRoomDefine.RequestCompletion callback) {
        return mTUIRoomEngineJni.takeUserOnSeatByAdmin(seatIndex, userId, timeout, extensionInfo, callback);
    }

    @Override
    public void kickUserOffSeatByAdmin(int seatIndex, String userId, TUIRoomDefine.ActionCallback callback) {
        // Without extension info this overload sends an empty string in its place. The overload
        // below passes the caller's value through unchanged.
        runOnMainThread(() -> mTUIRoomEngineJni.kickUserOffSeatByAdmin(seatIndex, userId, "", callback));
    }

    @Override
    public void kickUserOffSeatByAdmin(int seatIndex, String userId, String extensionInfo, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.kickUserOffSeatByAdmin(seatIndex, userId, extensionInfo, callback));
    }

    @Override
    public void moveUserToSeatByAdmin(String userId, int targetSeatIndex, TUIRoomDefine.MoveSeatPolicy policy, TUIRoomDefine.ActionCallback callback) {
        // Builds a three-element array: user ID (or "" if null), target index, and policy value.
        // For example, ("u1", 2, null) sends "u1", 2 and the value of ABORT_WHEN_OCCUPIED, because
        // a null policy falls back to that.
        runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            paramsList.add((userId != null) ? userId : "");
            paramsList.add(targetSeatIndex);
            paramsList.add((policy != null) ? policy.getValue() : TUIRoomDefine.MoveSeatPolicy.ABORT_WHEN_OCCUPIED.getValue());
            callAPI("moveUserToSeatByAdmin", paramsList, (error, message, jsonData) ->
                    moveUserToSeatByAdminResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void getSeatApplicationList(TUIRoomDefine.RequestListCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.getSeatApplicationList(callback));
    }

    /**
     * Synchronous query that answers only on the main thread and returns an empty list, never
     * null, on any other thread. The bridge reply is JSON text whose first element is the seat
     * array, and that array is handed to ParamsParse.
     */
    @Override
    public List<TUIRoomDefine.SeatFullInfo> querySeatList() {
        List<TUIRoomDefine.SeatFullInfo> seatList = new ArrayList<>();

        if (sMainHandler.getLooper() != Looper.myLooper()) {
            return seatList;
        }
        List<Object> paramList = new ArrayList<>();
        String jsonData = callAPI("querySeatList", paramList, null);
        // A null reply, unparsable text or an empty outer array each return the empty list as
        // well.
        if (jsonData == null) {
            return seatList;
        }
        JSONArray params = ParamsParse.StringToJSONArray(jsonData);
        if (params == null || params.length() == 0) {
            return seatList;
        }
        try {
            // Throws if element 0 is not an array. If this or the conversion below fails, the
            // assignment never happens and the empty list created above is returned.
            JSONArray jsonSeatList = params.getJSONArray(0);
            seatList = ParamsParse.getSeatListFromJSONArray(jsonSeatList);
        } catch (Exception e) {
            LiteavLog.e(TAG, "parse querySeatList failed, error: " + e);
        }
        return seatList;
    }

    @Override
    public void disableSendingMessageByAdmin(String userId, final boolean isDisable, TUIRoomDefine.ActionCallback callback) {
        // The JNI call takes the disable flag before the user ID, the reverse of this method's
        // order.
        runOnMainThread(() -> mTUIRoomEngineJni.disableSendingMessageByAdmin(isDisable, userId, callback));
    }

    @Override
    public void disableSendingMessageForAllUser(final boolean isDisable, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.disableSendingMessageForAllUser(isDisable, callback));
    }

    @Override
    public void sendTextMessage(TUIRoomDefine.RoomTextMessage textMessage, TUIRoomDefine.SendTextMessageCallback callback) {
        // textMessage itself must be non-null because its fields are read inside the runnable. A
        // null text becomes "" and null extension info becomes an empty map, so the message object
        // always carries both keys.
        runOnMainThread(() -> {
            HashMap<String, Object> messageDict = new HashMap<>();
            messageDict.put("textContent", (textMessage.textContent != null ? textMessage.textContent : ""));
            messageDict.put("extensionInfo", (textMessage.extensionInfo != null ? textMessage.extensionInfo : new HashMap<>()));
            List<Object> paramsList = new ArrayList<>();
            paramsList.add(messageDict);
            callAPI("sendTextMessage", paramsList, (error, message, jsonData) ->
                    sendTextMessageResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void sendCustomMessage(TUIRoomDefine.RoomCustomMessage customMessage, TUIRoomDefine.SendCustomMessageCallback callback) {
        // customMessage must be non-null. A null businessId or data field is sent as an empty
        // string, and the object is wrapped as the single element of the parameter array.
        runOnMainThread(() -> {
            HashMap<String, Object> messageDict = new HashMap<>();
            messageDict.put("businessId", (customMessage.businessId != null ? customMessage.businessId : ""));
            messageDict.put("data", (customMessage.data != null ? customMessage.data : ""));
            List<Object> paramsList = new ArrayList<>();
            paramsList.add(messageDict);
            callAPI("sendCustomMessage", paramsList, (error, message, jsonData) ->
                    sendCustomMessageResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.cancelRequest(requestId, callback));
    }

    @Override
    public void responseRemoteRequest(String requestId, final boolean agree, final TUIRoomDefine.ActionCallback callback) {
        // Without extension info this overload forwards an empty string. The next overload passes
        // the caller's value through.
        runOnMainThread(() -> mTUIRoomEngineJni.responseRemoteRequest(requestId, agree, "", callback));
    }

    @Override
    public void responseRemoteRequest(String requestId, final boolean agree, String extensionInfo, final TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(() -> mTUIRoomEngineJni.responseRemoteRequest(requestId, agree, extensionInfo, callback));
    }

    @Override
    public TRTCCloud getTRTCCloud() {
        // Read on the caller's thread. The device, beauty and audio-effect manager getters below
        // all come from this TRTCCloud object.
        return mTUIRoomEngineJni.getTRTCCloud();
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return getTRTCCloud().getDeviceManager();
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return getTRTCCloud().getBeautyManager();
    }

    @Override
    public TXAudioEffectManager getAudioEffectManager() {
        return getTRTCCloud().getAudioEffectManager();
    }

    /**
     * Delegates to the media device manager on the caller's thread and returns 0 whatever that
     * call does.
     */
    @Override
    public int switchCamera(boolean isFront) {
        TUIRoomDeviceManager mediaDeviceManager = getMediaDeviceManager();
        mediaDeviceManager.switchCamera(isFront);
        return 0;
    }

    @Override
    public void setBeautyLevel(int beautyStyle, float beautyLevel) {
        // Style and level are set on the same beauty manager, with the style set first.
        TXBeautyManager beautyManager = getTRTCCloud().getBeautyManager();
        beautyManager.setBeautyStyle(beautyStyle);
        beautyManager.setBeautyLevel(beautyLevel);
    }

    @Override
    public void setWhitenessLevel(float level) {
        TXBeautyManager beautyManager = getTRTCCloud().getBeautyManager();
        beautyManager.setWhitenessLevel(level);
    }

    /**
     * Maps six extension types to their managers. Any other type, including null, returns null,
     * because each check calls equals on a constant with the given value. The live connection and
     * battle managers are reachable only through their own getters.
     */
    @Override
    public Object getExtension(TUICommonDefine.ExtensionType type) {
        if (TUICommonDefine.ExtensionType.DEVICE_MANAGER.equals(type)) {
            return getMediaDeviceManager();
        }

        if (TUICommonDefine.ExtensionType.LIVE_LIST_MANAGER.equals(type)) {
            return getLiveListManager();
        }

        if (TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER.equals(type)) {
            return getConferenceListManager();
        }

        if (TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER.equals(type)) {
            return getConferenceInvitationManager();
        }

        if (TUICommonDefine.ExtensionType.LIVE_LAYOUT_MANAGER.equals(type)) {
            return getLiveLayoutManager();
        }

        if (TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER.equals(type)) {
            return getLiveGiftManager();
        }

        return null;
    }

    private TUILiveListManager getLiveListManager() {
        return mTUIRoomEngineJni.getLiveListManager();
    }

    private TUIConferenceListManager getConferenceListManager() {
        return mTUIRoomEngineJni.getConferenceListManager();
    }

    private TUIConferenceInvitationManager getConferenceInvitationManager() {
        return mTUIRoomEngineJni.getConferenceInvitationManager();
    }

    private TUILiveLayoutManager getLiveLayoutManager() {
        return mTUIRoomEngineJni.getLiveLayoutManager();
    }

    private TUILiveGiftManager getLiveGiftManager() {
        return mTUIRoomEngineJni.getLiveGiftManager();
    }

    @Override
    public TUIRoomDeviceManager getMediaDeviceManager() {
        return mTUIRoomEngineJni.getMediaDeviceManager();
    }

    @Override
    public TUILiveConnectionManager getLiveConnectionManager() {
        return mTUIRoomEngineJni.getLiveConnectionManager();
    }

    @Override
    public TUILiveBattleManager getLiveBattleManager() {
        return mTUIRoomEngineJni.getLiveBattleManager();
    }

    /**
     * Already on the main looper, the runnable finishes before this method returns. From any other
     * thread it is posted, and queued runnables from all engines run later in posting order.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (sMainHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /**
     * Serializes the parameter list as JSON array text. For example, a list holding the single
     * string abc becomes ["abc"], which the bridge inspects to decide whether the call is
     * synchronous.
     */
    private boolean isSyncAPI(String api, List<Object> paramList) {
        JSONArray jsonArray = new JSONArray(paramList);
        return mTUIRoomEngineJni.getPipelineBridge().isSyncAPI(api, jsonArray.toString());
    }

    /**
     * Returns the bridge's string. Synchronous callers pass a null callback and use the return
     * value, while asynchronous callers ignore it and receive the reply through the callback.
     */
    private String callAPI(String api, List<Object> paramList, TUIPipelineBridgeDefine.APICallRespondCallback callback) {
        JSONArray jsonArray = new JSONArray(paramList);
        return mTUIRoomEngineJni.getPipelineBridge().callAPI(api, jsonArray.toString(), callback);
    }

    /**
     * On success, element 0 of the reply array is read as a string and passed to onResponse. On
     * failure, the caller gets a JSON object instead, e.g. a null message yields code set to the
     * error's value and message set to "". A null callback drops either result.
     */
    private void callExperimentalAPIResponse(TUIRoomDefine.ExperimentalAPIResponseCallback callback,
                                             TUICommonDefine.Error error, String message, String jsonData) {
        if (callback == null) {
            return;
        }

        if (error == TUICommonDefine.Error.SUCCESS) {
            JSONArray params = ParamsParse.StringToJSONArray(jsonData);
            String result = ParamsParse.getParamFromJSONArray(params, 0, String.class);
            callback.onResponse(result);
        } else {
            HashMap<String, Object> result = new HashMap<>();
            result.put("code", error.getValue());
            result.put("message", (message == null ? "" : message));
            callback.onResponse(new JSONObject(result).toString());
        }
    }

    /**
     * A null callback drops the reply, and an error is passed through unchanged. On success,
     * element 0 of the reply array is read as an object and converted to a UserSearchResult.
     */
    private void searchUsersResponse(TUIRoomDefine.UserSearchCallback callback,
                                     TUICommonDefine.Error error, String message, String jsonData) {
        if (callback == null) {
            return;
        }

        if (TUICommonDefine.Error.SUCCESS != error) {
            callback.onError(error, message);
            return;
        }

        JSONArray params = ParamsParse.StringToJSONArray(jsonData);
        JSONObject result = ParamsParse.getParamFromJSONArray(params, 0, JSONObject.class);
        TUIRoomDefine.UserSearchResult userSearchResult = ParamsParse.getUserSearchResultFromJSONArray(result);
        callback.onSuccess(userSearchResult);
    }

    /**
     * The reply array holds nextSequence at index 0 and the user array at index 1. Text that fails
     * to parse as an array is reported as INVALID_PARAMETER together with the bridge's message.
     */
    private void getBannedUserListResponse(TUIRoomDefine.GetUserListCallback callback,
                                           TUICommonDefine.Error error, String message, String jsonData) {
        if (callback == null) {
            return;
        }

        if (TUICommonDefine.Error.SUCCESS != error) {
            callback.onError(error, message);
            return;
        }

        JSONArray params = ParamsParse.StringToJSONArray(jsonData);
        if (params == null) {
            callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, message);
            return;
        }
        Integer nextSequence = ParamsParse.getParamFromJSONArray(params, 0, Integer.class);
        JSONArray jsonArray = ParamsParse.getParamFromJSONArray(params, 1, JSONArray.class);
        List<TUIRoomDefine.UserInfo> userList = ParamsParse.getUserInfoListFromJSONArray(jsonArray);
        TUIRoomDefine.UserListResult result = new TUIRoomDefine.UserListResult();
        // A null nextSequence becomes 0, so a reply like [null, [...]] still yields a result with
        // nextSequence 0.
        result.nextSequence = (nextSequence == null ? 0 : nextSequence);
        result.userInfoList = userList;
        callback.onSuccess(result);
    }

    /**
     * Same pattern as the other response methods: a null callback returns early and errors pass
     * through. On success, element 0 of the reply is read as an object and rebuilt into a
     * RoomTextMessage.
     */
    private void sendTextMessageResponse(TUIRoomDefine.SendTextMessageCallback callback,
                                         TUICommonDefine.Error error, String message, String jsonData) {
        if (callback == null) {
            return;
        }

        if (TUICommonDefine.Error.SUCCESS != error) {
            callback.onError(error, message);
            return;
        }

        JSONArray params = ParamsParse.StringToJSONArray(jsonData);
        JSONObject result = ParamsParse.getParamFromJSONArray(params, 0, JSONObject.class);
        TUIRoomDefine.RoomTextMessage roomMessage = ParamsParse.getRoomTextMessageFromJSONObject(result);
        callback.onSuccess(roomMessage);
    }

    /**
     * On success, element 0 of the reply is read as an object and converted to a
     * RoomCustomMessage. Errors reach the callback unchanged.
     */
    private void sendCustomMessageResponse(TUIRoomDefine.SendCustomMessageCallback callback,
                                           TUICommonDefine.Error error, String message, String jsonData) {
        if (callback == null) {
            return;
        }

        if (TUICommonDefine.Error.SUCCESS != error) {
            callback.onError(error, message);
            return;
        }

        JSONArray params = ParamsParse.StringToJSONArray(jsonData);
        JSONObject result = ParamsParse.getParamFromJSONArray(params, 0, JSONObject.class);
        TUIRoomDefine.RoomCustomMessage customMessage =
                ParamsParse.getRoomCustomMessageFromJSONObject(result);
        callback.onSuccess(customMessage);
    }

    /**
     * The reply data is ignored, and only the error code decides between onError and onSuccess.
     */
    private void moveUserToSeatByAdminResponse(TUIRoomDefine.ActionCallback callback,
                                               TUICommonDefine.Error error, String message, String jsonData) {
        if (callback == null) {
            return;
        }

        if (TUICommonDefine.Error.SUCCESS != error) {
            callback.onError(error, message);
            return;
        }
        callback.onSuccess();
    }

}
