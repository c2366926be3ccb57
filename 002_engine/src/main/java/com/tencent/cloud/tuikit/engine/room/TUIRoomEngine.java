package com.tencent.cloud.tuikit.engine.room;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;
import java.util.List;

/**
 * Room capability interface
 *
 * It provides room capabilities, including: create room, destroy room, enter room, exit room, manage room seat,
 * manage user audio and video, message communication and other features.
 */
public abstract class TUIRoomEngine extends DeprecatedRoomEngineAPI {
    /**
     * Get the TUIRoomEngine singleton object
     *
     * @return TUIRoomEngine
     */
    public static TUIRoomEngine sharedInstance() {
        // Every entry point in this class forwards to TUIRoomEngineImpl, which owns the instance
        // and its lifecycle; this class keeps no state of its own. The return type is the abstract
        // class, so callers depend only on this API and not on the implementation type.
        return TUIRoomEngineImpl.sharedInstance();
    }

    /**
     * Destroy the TUIRoomEngine singleton object
     */
    public static void destroySharedInstance() {
        // All teardown happens in the implementation. A reference a caller got earlier from
        // sharedInstance stays in the caller's hands, because nothing here can clear it. Drop such
        // references together with this call rather than keep using them.
        TUIRoomEngineImpl.destroySharedInstance();
    }

    /**
     * Login
     *
     * @param context     application or activity context
     * @param sdkAppId    SDKAppId of the application
     * @param userId      user ID
     * @param userSig     UserSig signature
     * @param callback    Asynchronous callback, you can get the error code and error message
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig,
                             TUIRoomDefine.ActionCallback callback) {
        // This is static, so no engine instance is needed at the call site. The arguments are
        // passed on unchanged with no null or range check here, so any validation of context,
        // sdkAppId, userId or userSig happens in the implementation. The method returns void, so
        // success or failure is reported only through callback. Code placed right after this call
        // cannot assume the user is logged in; put dependent steps in the callback.
        TUIRoomEngineImpl.login(context, sdkAppId, userId, userSig, callback);
    }

    /**
     * Logout
     *
     * @param callback    Asynchronous callback, you can get the error code and error message
     */
    public static void logout(TUIRoomDefine.ActionCallback callback) {
        // Like login, this is static and returns void. The outcome arrives only through callback,
        // so steps that must run after logout belong in the callback and not after this line.
        TUIRoomEngineImpl.logout(callback);
    }

    /**
     * Set User Information
     *
     * @param userName  User display name
     * @param avatarURL User's profile photo URL
     * @param callback  Asynchronous callback, you can get the error code and error message
     */
    public static void setSelfInfo(String userName, String avatarURL, TUIRoomDefine.ActionCallback callback) {
        // This overload sets only the display name and avatar URL. The two-argument overload takes
        // a whole LoginUserInfo instead. Both forward to separate implementation overloads, so a
        // change to one does not carry over to the other. The call returns void, so the update is
        // confirmed only through callback.
        TUIRoomEngineImpl.setSelfInfo(userName, avatarURL, callback);
    }

    /**
     * Query the information of the logged-in user
     *
     * @return {@link TUIRoomDefine.LoginUserInfo}
     */
    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        // This returns at once with no callback, unlike the setters around it. Nothing here ties
        // its result to a setSelfInfo call that is still pending. Read changed fields back only
        // after that call's callback reports success. Null handling and whether the returned
        // object is shared are up to the implementation, so check the result before use.
        return TUIRoomEngineImpl.getSelfInfo();
    }

    /**
     * Set user information
     *
     * @param userInfo {@link TUIRoomDefine.LoginUserInfo}
     * @param callback  Asynchronous callback, you can get the error code and error message
     */
    public static void setSelfInfo(TUIRoomDefine.LoginUserInfo userInfo, TUIRoomDefine.ActionCallback callback) {
        // This overload takes the whole LoginUserInfo in place of separate name and avatar
        // strings. The two overloads differ in argument count, so passing a literal null as the
        // first argument still resolves to exactly one of them. The result is reported only
        // through callback.
        TUIRoomEngineImpl.setSelfInfo(userInfo, callback);
    }

    /**
     * Add a callback, you can listen to room events through TUIRoomObserver
     *
     * @param observer
     */
    public abstract void addObserver(TUIRoomObserver observer);

    /**
     * delete callback
     *
     * @param observer
     */
    public abstract void removeObserver(TUIRoomObserver observer);

    /**
     * Create a room
     *
     * @param roomInfo  Room information instance, you can set room name, seat mode, etc.
     * @param callback  Asynchronous callback, you can get the error code and error message
     */
    public abstract void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback);

    /**
     * Destroy room
     *
     * @param callback  Asynchronous callback, you can get the error code and error message
     */
    public abstract void destroyRoom(TUIRoomDefine.ActionCallback callback);

    /**
     * Enter room
     *
     * <p>Enter room, will return information about this room </p>
     *
     * @param roomId   String Type, Room ID, used to uniquely identify a room
     * @param callback Async Callback,return error code and message in callback of failure
     */
    public abstract void enterRoom(String roomId, TUIRoomDefine.GetRoomInfoCallback callback);

    /**
     * Enter room
     *
     * <p>Enter room, will return information about this room </p>
     *
     * @param roomId   String Type, Room ID, used to uniquely identify a room
     * @param roomType room Type {@link TUIRoomDefine.RoomType}
     * @param callback Async Callback,return error code and message in callback of failure
     */
    public abstract void enterRoom(String roomId, TUIRoomDefine.RoomType roomType,
                                   TUIRoomDefine.GetRoomInfoCallback callback);

    /**
     * Enter room
     *
     * <p>Enter room, will return information about this room </p>
     *
     * @param roomId   String Type, Room ID, used to uniquely identify a room
     * @param roomType room Type
     * @param options  room option
     * @param callback Async Callback,return error code and message in callback of failure
     */
    public abstract void enterRoom(String roomId, TUIRoomDefine.RoomType roomType,
                                   TUIRoomDefine.EnterRoomOptions options,
                                   TUIRoomDefine.GetRoomInfoCallback callback);

    /**
     * Exit room
     *
     * @param isForce   whether the exit is forced
     * @param callback  Asynchronous callback, you can get the error code and error message
     */
    public abstract void exitRoom(boolean isForce, TUIRoomDefine.ActionCallback callback);

    /**
     * Get room
     *
     * Get room information, return room object
     *
     * @param callback    Asynchronous callback, you can get the error code and error message
     */
    public abstract void fetchRoomInfo(TUIRoomDefine.GetRoomInfoCallback callback);

    /**
     * Get room
     *
     * Get room information, return room object
     *
     * @param roomId   String Type, Room ID, used to uniquely identify a room
     * @param roomType room Type {@link TUIRoomDefine.RoomType}
     * @param callback    Asynchronous callback, you can get the error code and error message
     */
    public abstract void fetchRoomInfo(String roomId, TUIRoomDefine.RoomType roomType,
                                       TUIRoomDefine.GetRoomInfoCallback callback);

    /**
     * Modify room name
     *
     * @param roomName  Indicates the room name, which is a string type.
     * @param callback  Response callback, used to get the success or failure
     */
    public abstract void updateRoomNameByAdmin(String roomName, TUIRoomDefine.ActionCallback callback);

    /**
     * Modify room seat mode
     *
     * @param seatMode {@link TUIRoomDefine.SeatMode}
     * @param callback Async Callback,return error code and message in callback of failure
     */
    public abstract void updateRoomSeatModeByAdmin(TUIRoomDefine.SeatMode seatMode,
                                                   TUIRoomDefine.ActionCallback callback);

    /**
     * Modify room password
     *
     * @param password Room Password
     * @param callback Async Callback,return error code and message in callback of failure
     */
    public abstract void updateRoomPasswordByAdmin(String password, TUIRoomDefine.ActionCallback callback);

    /**
     * Get room metadata
     *
     * @param keys Set of metadata keys to be retrieved
     * @param callback Asynchronous callback, the metadata map can be retrieved
     */
    public abstract void getRoomMetadata(List<String> keys, TUIRoomDefine.GetRoomMetadataCallback callback);

    /**
     * Set room metadata
     *
     * @param metadata metadata
     * @param callback Async Callback, call operation success or failure callback
     */
    public abstract void setRoomMetadataByAdmin(HashMap<String, String> metadata,
                                                TUIRoomDefine.ActionCallback callback);

    /**
     * Set local preview rendering view
     *
     * @param videoView view, which used Local video stream preview rendering
     */
    public abstract void setLocalVideoView(TUIVideoView videoView);

    /**
     * Turn on local Camera video capture
     *
     * @param isFront  true, the front camera,false, the rear.
     * @param quality  video quality {@link TUIRoomDefine.VideoQuality}
     * @param callback Async Callback, call operation success or failure callback
     */
    public abstract void openLocalCamera(boolean isFront, TUIRoomDefine.VideoQuality quality,
                                         TUIRoomDefine.ActionCallback callback);

    /**
     * turn off local Camera
     */
    public abstract void closeLocalCamera();

    /**
     * Start sending local video data
     */
    public abstract void startPushLocalVideo();

    /**
     * Stop sending local video data
     */
    public abstract void stopPushLocalVideo();

    /**
     * Set encoding parameters of video coder
     *
     * @param quality {@link TUIRoomDefine.VideoQuality}
     */
    public abstract void updateVideoQuality(TUIRoomDefine.VideoQuality quality);

    /**
     * Set encoding parameters of video coder
     *
     * @param streamType {@link TUIRoomDefine.VideoStreamType}
     * @param params {@link TUIRoomDefine.RoomVideoEncoderParams}
     */
    public abstract void updateVideoQualityEx(TUIRoomDefine.VideoStreamType streamType,
                                              TUIRoomDefine.RoomVideoEncoderParams params);

    /**
     * Set resolution adaptation
     *
     * @param streamType {@link TUIRoomDefine.VideoStreamType}
     * @param mode {@link TUIRoomDefine.ResolutionMode}
     */
    public abstract void setVideoResolutionMode(TUIRoomDefine.VideoStreamType streamType,
                                                TUIRoomDefine.ResolutionMode mode);

    /**
     * Set local video's replacing image
     *
     * @param bitmap    image shown instead of the camera video
     */
    public abstract void setLocalVideoMuteImage(Bitmap bitmap);

    /**
     * Turn on/off gravity sensitive mode
     *
     * @param enable true: On, false: Off
     */
    public abstract void enableGravitySensor(boolean enable);

    /**
     * start screencast sharing
     */
    public abstract void startScreenSharing();

    /**
     * stop screencast sharing
     */
    public abstract void stopScreenSharing();

    /**
     * Turn on local microphone collection
     *
     * @param quality {@link TUIRoomDefine.AudioQuality}
     * @param callback Asynchronous callback, callback success or failure
     */
    public abstract void openLocalMicrophone(TUIRoomDefine.AudioQuality quality,
                                             TUIRoomDefine.ActionCallback callback);

    /**
     * Close local microphone collection
     */
    public abstract void closeLocalMicrophone();

    /**
     * Set the encoding parameters of the audio
     *
     * @param quality {@link TUIRoomDefine.AudioQuality}
     */
    public abstract void updateAudioQuality(TUIRoomDefine.AudioQuality quality);

    /**
     * Mute local audio
     */
    public abstract void muteLocalAudio();

    /**
     * Unmute local audio
     *
     * @param callback Asynchronous callback, callback success or failure
     */
    public abstract void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback);

    /**
     * Enable/Disable system audio capturing
     *
     * @param enable Turn on (true)/Turn off(false) system sound.
     */
    public abstract void enableSystemAudioSharing(boolean enable);

    /**
     * Set remote video rendering parameters
     *
     * @param userId userId
     * @param streamType {@link TUIRoomDefine.VideoStreamType}
     * @param videoView {@link TUIVideoView}
     */
    public abstract void setRemoteVideoView(String userId, TUIRoomDefine.VideoStreamType streamType,
                                            TUIVideoView videoView);

    /**
     * 订阅远端用户的视频画面
     *
     * @param userId 用户 ID
     * @param streamType {@link TUIRoomDefine.VideoStreamType}
     * @param callback Asynchronous callback
     */
    public abstract void startPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType streamType,
                                              TUIRoomDefine.PlayCallback callback);

    /**
     * 取消订阅远端用户的视频画面
     *
     * @param userId 用户 ID
     * @param streamType {@link TUIRoomDefine.VideoStreamType}
     */
    public abstract void stopPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType streamType);

    /**
     * 取消订阅或恢复订阅远端用户的语音
     *
     * @param userId 用户 ID
     * @param isMute Cancel subscribing or resume subscribing
     */
    public abstract void muteRemoteAudioStream(String userId, boolean isMute);

    /**
     * 根据游标获取房间中的用户信息列表
     *
     * @param nextSequence 分页拉取游标
     * @param callback 异步回调
     */
    public abstract void getUserList(long nextSequence, TUIRoomDefine.GetUserListCallback callback);

    /**
     * 获得房间内某个用户信息
     *
     * @param userId 指定的用户 ID
     * @param callback 异步回调
     */
    public abstract void getUserInfo(String userId, TUIRoomDefine.GetUserInfoCallback callback);

    /**
     * 用户搜索功能
     *
     * @param param {@link TUIRoomDefine.UserSearchParam}
     * @param callback 异步回调
     */
    public abstract void searchUsers(TUIRoomDefine.UserSearchParam param, TUIRoomDefine.UserSearchCallback callback);

    /**
     * 获取禁言用户列表
     */
    public abstract void getBannedUserList(TUIRoomDefine.GetUserListCallback callback);

    /**
     * 更改群成员身份
     *
     * @param targetUserId 目标用户 ID
     * @param role 用户将拥有的角色
     * @param callback 异步回调
     */
    public abstract void changeUserRole(String targetUserId, TUIRoomDefine.Role role,
                                        TUIRoomDefine.ActionCallback callback);

    /**
     * 更改群成员备注信息
     *
     * @param userId 目标用户 ID
     * @param nameCard 目标用户名片
     * @param callback 异步回调
     */
    public abstract void changeUserNameCard(String userId, String nameCard, TUIRoomDefine.ActionCallback callback);


    /**
     * 将远程用户移出房间
     *
     * @param userId 目标用户 ID
     * @param callback 异步回调
     */
    public abstract void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback);

    /**
     * 批量添加用户分类标签
     *
     * @param tag 用户标签
     * @param userIdList 要添加标签的用户列表
     * @param callback 异步回调
     */
    public abstract void addCategoryTagForUsers(int tag, List<String> userIdList,
                                                TUIRoomDefine.ActionCallback callback);

    /**
     * 批量移除用户分类标签
     *
     * @param tag 用户标签
     * @param userIdList 要删除标签的用户列表
     * @param callback 异步回调
     */
    public abstract void removeCategoryTagForUsers(int tag, List<String> userIdList,
                                                   TUIRoomDefine.ActionCallback callback);

    /**
     * 根据标签获取房间内用户列表
     *
     * @param tag 标签分类
     * @param nextSequence 分页拉取游标
     * @param callback 异步回调
     */
    public abstract void getUserListByTag(int tag, long nextSequence, TUIRoomDefine.GetUserListCallback callback);

    /**
     * Set User Custom Information
     *
     * @param userId User ID
     * @param customInfos User-defined fields
     * @param callback Asynchronous callback, you can get the error code and error message
     */
    public abstract void setCustomInfoForUser(String userId, HashMap<String, byte[]> customInfos,
                                              TUIRoomDefine.ActionCallback callback);

    /**
     * 禁用麦克风或摄像头设备
     *
     * @param device 设备，麦克风或者摄像头
     * @param disable 是否禁用
     * @param callback 异步回调
     */
    public abstract void disableDeviceForAllUserByAdmin(TUIRoomDefine.MediaDevice device, boolean disable,
                                                        TUIRoomDefine.ActionCallback callback);

    /**
     * 房主邀请开启设备
     *
     * @param userId 被邀请用户的 ID
     * @param device 设备，麦克风或者摄像头
     * @param timeout 请求的超时等待时间
     * @param callback 异步回调
     * @return Request 请求
     */
    public abstract TUIRoomDefine.Request openRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
                                                                  int timeout, TUIRoomDefine.RequestCallback callback);

    /**
     * 房主关闭设备
     *
     * @param userId 被关闭设备的用户 ID
     * @param device 设备，麦克风或者摄像头
     * @param callback 异步回调
     */
    public abstract void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
                                                  TUIRoomDefine.ActionCallback callback);

    /**
     * 用户向房主申请打开设备
     *
     * @param device 设备，麦克风或者摄像头
     * @param timeout 请求打开设备的超时等待时间
     * @param callback 异步回调
     * @return Request 请求
     */
    public abstract TUIRoomDefine.Request applyToAdminToOpenLocalDevice(TUIRoomDefine.MediaDevice device, int timeout,
                                                                        TUIRoomDefine.RequestCallback callback);

    /**
     * Get Seat List
     *
     * @param callback Asynchronous callback
     */
    public abstract void getSeatList(TUIRoomDefine.GetSeatListCallback callback);

    /**
     * 房主管理麦位
     *
     * @param seatIndex 锁定/解锁的麦位编号
     * @param lockMode 锁定参数
     * @param callback 异步回调
     */
    public abstract void lockSeatByAdmin(int seatIndex, TUIRoomDefine.SeatLockParams lockMode,
                                         TUIRoomDefine.ActionCallback callback);

    /**
     * 用户主动上麦
     *
     * @param seatIndex 请求上麦的麦位号
     * @param timeout 超时时间
     * @param userData 携带的信息
     * @param callback 异步回调
     * @return Request 请求
     */
    public abstract TUIRoomDefine.Request takeSeat(int seatIndex, int timeout, String userData,
                                                   TUIRoomDefine.RequestCompletion callback);

    /**
     * 用户主动下麦
     *
     * @param callback 异步回调
     */
    public abstract void leaveSeat(TUIRoomDefine.ActionCallback callback);

    /**
     * 移动麦位
     *
     * @param newSeatIndex 新的麦位号
     * @param callback 异步回调
     */
    public abstract void moveToSeat(int newSeatIndex, TUIRoomDefine.ActionCallback callback);

    /**
     * 房主邀请远程用户上麦
     *
     * @param seatIndex 麦位号
     * @param userId 被邀请用户的 ID
     * @param timeout 超时时间
     * @param userData 携带的信息
     * @param callback 异步回调
     * @return Request 请求
     */
    public abstract TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId, int timeout,
                                                                String userData,
                                                                TUIRoomDefine.RequestCompletion callback);

    /**
     * 房主邀请用户下麦
     *
     * @param seatIndex 麦位号
     * @param userId 下麦用户的ID
     * @param userData 携带的信息
     * @param callback 异步回调
     */
    public abstract void kickUserOffSeatByAdmin(int seatIndex, String userId, String userData,
                                                TUIRoomDefine.ActionCallback callback);

    /**
     * 将已入座的用户移到指定的麦位上
     *
     * @param userId 房间已入座用户 ID
     * @param targetSeatIndex 目标麦位号
     * @param moveType 移动类型
     * @param callback 异步回调
     */
    public abstract void moveUserToSeatByAdmin(String userId, int targetSeatIndex,
                                               TUIRoomDefine.MoveSeatPolicy moveType,
                                               TUIRoomDefine.ActionCallback callback);

    /**
     * 获取上麦申请列表
     *
     * @param callback 异步回调
     */
    public abstract void getSeatApplicationList(TUIRoomDefine.RequestListCallback callback);

    /**
     * Query Seat
     *
     * @return seat information list
     */
    public abstract List<TUIRoomDefine.SeatFullInfo> querySeatList();

    /**
     * 实现对指定用户禁言/解禁
     *
     * @param userId 目标用户 ID
     * @param isMute true：禁言目标用户，false：解禁目标用户
     * @param callback 异步回调
     */
    public abstract void disableSendingMessageByAdmin(String userId, boolean isMute,
                                                      TUIRoomDefine.ActionCallback callback);

    /**
     * 实现对全体用户禁言/解禁
     *
     * @param isMute true：对全体禁言，false：对全体解除禁言
     * @param callback 异步回调
     */
    public abstract void disableSendingMessageForAllUser(boolean isMute, TUIRoomDefine.ActionCallback callback);

    /**
     * 发送文本信息
     *
     * @param message {@link TUIRoomDefine.RoomTextMessage}
     * @param callback 异步回调
     */
    public abstract void sendTextMessage(TUIRoomDefine.RoomTextMessage message,
                                         TUIRoomDefine.SendTextMessageCallback callback);

    /**
     * 发送自定义（信令）消息
     *
     * @param message {@link TUIRoomDefine.RoomCustomMessage}
     * @param callback 异步回调
     */
    public abstract void sendCustomMessage(TUIRoomDefine.RoomCustomMessage message,
                                           TUIRoomDefine.SendCustomMessageCallback callback);

    /**
     * 取消请求
     *
     * @param requestId 请求 ID
     * @param callback 异步回调
     */
    public abstract void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback);

    /**
     * 回复远端请求
     *
     * @param requestId 请求 ID
     * @param agree true：同意请求，false：拒绝请求
     * @param userData 自定义字段
     * @param callback 异步回调
     */
    public abstract void responseRemoteRequest(String requestId, boolean agree, String userData,
                                               TUIRoomDefine.ActionCallback callback);

    /**
     * 获取 TRTCCloud 对象
     *
     * @return TRTCCloud
     */
    public abstract TRTCCloud getTRTCCloud();

    /**
     * 设置美颜效果
     *
     * @param beauty  美颜风格
     * @param beautyLevel  美颜级别
     */
    public abstract void setBeautyLevel(int beauty, float beautyLevel);

    /**
     * 设置美白级别
     *
     * @param whiteningLevel  美白级别
     */
    public abstract void setWhitenessLevel(float whiteningLevel);

    /**
     * 获取对应的高级功能实例
     *
     * @param type 功能类型 {@link TUICommonDefine.ExtensionType}
     * @return Object 对应的功能实例
     */
    public abstract Object getExtension(TUICommonDefine.ExtensionType type);

    /**
     * Get the media Device Management module
     *
     * @return TUIRoomDeviceManager
     */
    public abstract TUIRoomDeviceManager getMediaDeviceManager();

    /**
     * Get the module for live connection
     *
     * @return TUILiveConnectionManager
     */
    public abstract TUILiveConnectionManager getLiveConnectionManager();

    /**
     * Get the module for the live battle
     *
     * @return TUILiveBattleManager
     */
    public abstract TUILiveBattleManager getLiveBattleManager();

    /**
     * Calling experimental API
     *
     * @param jsonObject
     * @param jsonCallback
     */
    public abstract Object callExperimentalAPI(String jsonObject,
                                               TUIRoomDefine.ExperimentalAPIResponseCallback jsonCallback);
}
