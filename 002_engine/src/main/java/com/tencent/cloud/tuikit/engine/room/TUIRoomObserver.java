package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.List;
import java.util.Map;

/**
 * 通过 TUIRoomObserver 监听房间中的事件、消息、用户进入/退出等回调通知
 */
public abstract class TUIRoomObserver {

    // 房间基础信息

    /**
     * SDK 发生错误回调
     *
     * @param errorCode    错误码
     * @param message      错误信息
     */
    public void onError(TUICommonDefine.Error errorCode, String message) {
    }

    /**
     * 本地用户被踢下线回调
     *
     * @param message 描述用户被踢下线原因
     */
    public void onKickedOffLine(String message) {
    }

    /**
     * UserSig 过期回调
     */
    public void onUserSigExpired() {
    }

    /**
     * 房间名更改回调
     */
    public void onRoomNameChanged(String roomId, String roomName) {}

    /**
     * 全员静音状态改变回调
     */
    public void onAllUserMicrophoneDisableChanged(String roomId, boolean isDisable) {}

    /**
     * 全员视频状态改变回调
     */
    public void onAllUserCameraDisableChanged(String roomId, boolean isDisable) {}

    /**
     * 全员禁止屏幕共享状态改变回调
     */
    public void onScreenShareForAllUserDisableChanged(String roomId, boolean isDisable) {
    }

    /**
     * 全员禁言状态改变回调
     */
    public void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {
    }

    /**
     * 房间销毁回调
     *
     * @param roomId       房间 ID
     * @param reason       解散原因
     */
    public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
    }

    /**
     * 被踢出房间回调
     *
     * @param reason       被踢出原因
     * @param message      信息
     */
    public void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {
        // no op
    }

    /**
     * 房间模式改变回调
     *
     * @param seatMode     房间麦位模式
     */
    public void onRoomSeatModeChanged(String roomId, TUIRoomDefine.SeatMode seatMode) {
    }

    /**
     * 房间人数变化回调
     */
    public void onRoomUserCountChanged(String roomId, int userCount) {
    }

    /**
     * 房间自定义信息变更回调
     */
    public void onRoomMetadataChanged(String key, String value) {
    }

    // 成员进出房间

    /**
     * 用户进入房间回调
     *
     * @param userInfo 用户信息
     */
    public void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    }

    /**
     * 用户离房回调
     *
     * @param userInfo     用户信息
     */
    public void onRemoteUserLeaveRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    }

    /**
     * 用户信息属性变化回调
     *
     * @param modifyFlag ({@link TUIRoomDefine.UserInfoModifyFlag})
     */
    public void onUserInfoChanged(TUIRoomDefine.UserInfo userInfo, List<TUIRoomDefine.UserInfoModifyFlag> modifyFlag) {
    }


    // 房间内音视频状态变化

    /**
     * 用户视频状态变化回调
     *
     * @param userId       userId
     * @param streamType   视频流类型
     * @param hasVideo     是否有视频
     * @param reason       视频状态变化原因
     */
    public void onUserVideoStateChanged(String userId, TUIRoomDefine.VideoStreamType streamType,
                                        boolean hasVideo, TUIRoomDefine.ChangeReason reason) {
    }

    /**
     * 用户音频状态变化回调
     *
     * @param userId       用户id
     * @param hasAudio     是否有音频
     * @param reason       音频状态变化原因
     */
    public void onUserAudioStateChanged(String userId, boolean hasAudio, TUIRoomDefine.ChangeReason reason) {
    }

    /**
     * 用户语音音量变换回调
     *
     * @param volumeMap ({@link Map})
     */
    public void onUserVoiceVolumeChanged(Map<String, Integer> volumeMap) {
    }

    /**
     *  房间内用户禁言状态变化回调
     */
    public void onSendMessageForUserDisableChanged(String roomId, String userId, boolean isDisable) {
    }

    /**
     * 网络信号变化回调
     */
    public void onUserNetworkQualityChanged(Map<String, TUICommonDefine.NetworkInfo> networkMap) {
    }

    /**
     * 屏幕共享停止回调
     */
    public void onUserScreenCaptureStopped(int reason) {
    }

    /**
     * 远端用户画面分辨率变化通知
     *
     * @param streamType   视频流类型
     * @param width        视频宽
     * @param height       视频高
     */
    public void onUserVideoSizeChanged(String roomId, String userId, TUIRoomDefine.VideoStreamType streamType,
                                       int width, int height) {
    }

    // 麦位管理回调

    /**
     * 麦位列表变更回调
     *
     * @param seatList         麦位信息
     * @param newlySeatedUsers 上麦用户信息
     * @param newlyLeftUsers   下麦用户信息
     */
    public void onSeatListChanged(String roomId, List<TUIRoomDefine.SeatFullInfo> seatList,
                                  List<TUIRoomDefine.UserInfo> newlySeatedUsers,
                                  List<TUIRoomDefine.UserInfo> newlyLeftUsers) {}

    /**
     * 用户被下麦回调
     *
     * @param seatIndex      下麦前所在的麦序号
     * @param operateUser    操作人信息
     * @param extensionInfo  扩展信息
     */
    public void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser, String extensionInfo) {
    }

    /**
     * 请求收到回调
     *
     * @param request      请求
     */
    public void onRequestReceived(TUIRoomDefine.Request request) {
    }

    /**
     * 请求已取消回调
     *
     * @param request      被取消的请求
     * @param operateUser  操作人
     */
    public void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    }

    /**
     * 请求已处理回调
     *
     * @param request      处理的请求
     * @param operateUser  操作人
     */
    public void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    }

    // 消息通道回调

    /**
     * 收到文本消息
     */
    public void onReceiveTextMessage(TUIRoomDefine.RoomTextMessage textMessage) {
    }

    /**
     * 收到自定义消息
     */
    public void onReceiveCustomMessage(TUIRoomDefine.RoomCustomMessage customMessage) {
    }

    // 上下麦回调

    /**
     * 麦位列表变更回调
     *
     * @param seatList   麦位信息
     * @param seatedList 上麦用户信息
     * @param leftList   下麦用户信息
     */
    public void onSeatListChanged(List<TUIRoomDefine.SeatInfo> seatList, List<TUIRoomDefine.SeatInfo> seatedList,
                                  List<TUIRoomDefine.SeatInfo> leftList) {
    }

    /**
     * 用户被下麦回调
     *
     * @param seatIndex   下麦前所在的麦序号
     * @param operateUser 操作人信息
     */
    public void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser) {
    }

}
