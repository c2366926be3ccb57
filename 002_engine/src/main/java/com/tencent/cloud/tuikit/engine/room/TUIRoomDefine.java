/*
 * Holds the shared types of the room engine API: enums that tie each option to a fixed integer
 * code, plain data classes with public mutable fields, and callback interfaces that report results
 * asynchronously. Most enums read a code through getValue and rebuild a constant with fromInt,
 * which scans values() in declaration order and falls back to a fixed default on no match, so an
 * unknown code never yields null. SeatLockFlag and UserInfoModifyFlag use bit values. Most
 * callbacks pair a success method with onError taking a TUICommonDefine.Error and a message.
 */
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A container for nested types only, with no fields or methods of its own.
 */
public class TUIRoomDefine {

    public enum RoomType {
        /**
         * Codes start at 1, so 0 is not a room type and fromInt(0) lands on the CONFERENCE
         * fallback.
         */
        CONFERENCE(1), LIVE(2);

        /**
         * Integer code of the constant, set once by the constructor, read by getValue and matched
         * by fromInt.
         */
        int mValue;

        RoomType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * A linear scan over all constants; the codes are distinct, so the first match is the only
         * match. Any other value, such as 3, returns CONFERENCE instead of null or an exception.
         */
        public static RoomType fromInt(int value) {
            for (RoomType roomType : RoomType.values()) {
                if (roomType.mValue == value) {
                    return roomType;
                }
            }
            return CONFERENCE;
        }
    }

    public enum SeatMode {
        FREE_TO_TAKE(1), APPLY_TO_TAKE(2);
        int mValue;

        SeatMode(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Unknown codes, including 0, fall back to FREE_TO_TAKE, the same value a new
         * RoomInfo.seatMode starts with.
         */
        public static SeatMode fromInt(int value) {
            for (SeatMode seatMode : SeatMode.values()) {
                if (seatMode.mValue == value) {
                    return seatMode;
                }
            }
            return FREE_TO_TAKE;
        }
    }

    public enum MediaDevice {
        MICROPHONE(1), CAMERA(2), SCREEN_SHARING(3);

        int mValue;

        MediaDevice(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Returns MICROPHONE for any code outside 1 to 3, so an unmatched code decodes to the same
         * constant as a real code 1.
         */
        public static MediaDevice fromInt(int value) {
            for (MediaDevice mediaDevice : MediaDevice.values()) {
                if (mediaDevice.mValue == value) {
                    return mediaDevice;
                }
            }
            return MICROPHONE;
        }
    }

    public enum Role {
        ROOM_OWNER(0), MANAGER(1), GENERAL_USER(2);

        int mValue;

        Role(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Codes start at 0 with ROOM_OWNER; any unmatched code, for example 7 or -1, maps to
         * GENERAL_USER.
         */
        public static Role fromInt(int value) {
            for (Role role : Role.values()) {
                if (role.mValue == value) {
                    return role;
                }
            }
            return GENERAL_USER;
        }
    }

    public enum RoomDismissedReason {
        BY_OWNER(1), BY_SERVER(2);

        int mValue;

        RoomDismissedReason(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static RoomDismissedReason fromInt(int value) {
            for (RoomDismissedReason reason : RoomDismissedReason.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return BY_OWNER;
        }
    }

    public enum SuspendStatus {
        NONE(0), IN_BACKGROUND(1), IN_CALLING(2);

        int mValue;

        SuspendStatus(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * NONE covers both code 0 and every unmatched code, e.g. fromInt(9) returns NONE.
         */
        public static SuspendStatus fromInt(int value) {
            for (SuspendStatus suspendStatus : SuspendStatus.values()) {
                if (suspendStatus.mValue == value) {
                    return suspendStatus;
                }
            }
            return NONE;
        }
    }

    public enum DeviceStatus {
        OPENED(0), CLOSED_BY_SELF(1), CLOSED_BY_ADMIN(2);

        int mValue;

        DeviceStatus(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Unmatched codes map to OPENED rather than a closed state, so fromInt(5) reports the
         * device as opened.
         */
        public static DeviceStatus fromInt(int value) {
            for (DeviceStatus deviceStatus : DeviceStatus.values()) {
                if (deviceStatus.mValue == value) {
                    return deviceStatus;
                }
            }
            return OPENED;
        }
    }

    public enum MoveSeatPolicy {
        ABORT_WHEN_OCCUPIED(0), FORCE_REPLACE(1), SWAP_POSITION(2);

        int mValue;

        MoveSeatPolicy(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Unmatched codes fall back to ABORT_WHEN_OCCUPIED, code 0.
         */
        public static MoveSeatPolicy fromInt(int value) {
            for (MoveSeatPolicy moveSeatPolicy : MoveSeatPolicy.values()) {
                if (moveSeatPolicy.mValue == value) {
                    return moveSeatPolicy;
                }
            }
            return ABORT_WHEN_OCCUPIED;
        }
    }

    public enum SeatLockFlag {
        /**
         * Each flag takes its own bit so flags can be OR-ed together: SEAT is 1, VIDEO 2, AUDIO 4.
         * Unlike most enums here there is no fromInt.
         */
        NONE(0),
        SEAT(1 << 0),
        VIDEO(1 << 1),
        AUDIO(1 << 2),
        /**
         * Reads the codes of SEAT, VIDEO and AUDIO, which are already constructed when ALL is
         * created, giving 1 | 2 | 4 = 7.
         */
        ALL(SEAT.mValue | VIDEO.mValue | AUDIO.mValue);

        int mValue;

        SeatLockFlag(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Overwrites the code on the enum constant itself. ALL keeps the 7 computed at enum
         * initialization, so changing SEAT afterwards does not change ALL.
         */
        public void setValue(int value) {
            this.mValue = value;
        }
    }

    public enum VideoQuality {
        /**
         * Codes 1 to 4 rise with resolution.
         */
        Q_360P(1), Q_540P(2), Q_720P(3), Q_1080P(4);

        int mValue;

        VideoQuality(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * The fallback is Q_720P rather than the first constant, so fromInt(0) or fromInt(5)
         * yields a 720p setting.
         */
        public static VideoQuality fromInt(int value) {
            for (VideoQuality quality : VideoQuality.values()) {
                if (quality.mValue == value) {
                    return quality;
                }
            }
            return Q_720P;
        }
    }

    public enum AudioQuality {
        SPEECH(0), DEFAULT(1), MUSIC(2);

        int mValue;

        AudioQuality(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Unmatched codes yield DEFAULT, code 1, the middle constant rather than the first.
         */
        public static AudioQuality fromInt(int value) {
            for (AudioQuality quality : AudioQuality.values()) {
                if (quality.mValue == value) {
                    return quality;
                }
            }
            return DEFAULT;
        }
    }

    public enum VideoStreamType {
        CAMERA_STREAM(0), SCREEN_STREAM(1), CAMERA_STREAM_LOW(2);

        int mValue;

        VideoStreamType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * The fallback, CAMERA_STREAM, is also code 0, so an unknown code and 0 decode alike.
         */
        public static VideoStreamType fromInt(int value) {
            for (VideoStreamType streamType : VideoStreamType.values()) {
                if (streamType.mValue == value) {
                    return streamType;
                }
            }
            return CAMERA_STREAM;
        }
    }

    public enum ChangeReason {
        BY_SELF(0), BY_ADMIN(1);

        int mValue;

        ChangeReason(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Unmatched codes become BY_SELF, code 0.
         */
        public static ChangeReason fromInt(int value) {
            for (ChangeReason reason : ChangeReason.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return BY_SELF;
        }

    }

    public enum KickedOutOfRoomReason {
        BY_ADMIN(0),
        BY_LOGGED_ON_OTHER_DEVICE(1),
        BY_SERVER(2),
        NETWORK_DISCONNECTED(3),
        JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE(4),
        COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT(5);

        int mValue;

        KickedOutOfRoomReason(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Any unmatched code is reported as BY_ADMIN, code 0.
         */
        public static KickedOutOfRoomReason fromInt(int value) {
            for (KickedOutOfRoomReason reason : KickedOutOfRoomReason.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return BY_ADMIN;
        }

    }

    public enum ResolutionMode {
        LANDSCAPE(0), PORTRAIT(1);

        int mValue;

        ResolutionMode(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Falls back to PORTRAIT, code 1, not to the first constant LANDSCAPE.
         */
        public static ResolutionMode fromInt(int value) {
            for (ResolutionMode reason : ResolutionMode.values()) {
                if (reason.mValue == value) {
                    return reason;
                }
            }
            return PORTRAIT;
        }

    }

    public enum RequestAction {
        /**
         * Code 3 is skipped: fromInt(3) matches nothing and returns INVALID_ACTION, as does any
         * code below 0 or above 8.
         */
        INVALID_ACTION(0),
        REQUEST_TO_OPEN_REMOTE_CAMERA(1),
        REQUEST_TO_OPEN_REMOTE_MICROPHONE(2),
        REQUEST_TO_TAKE_SEAT(4),
        REQUEST_REMOTE_USER_ON_SEAT(5),
        REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA(6),
        REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE(7),
        REQUEST_APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE(8);

        int mValue;

        RequestAction(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        public static RequestAction fromInt(int value) {
            for (RequestAction action : RequestAction.values()) {
                if (action.mValue == value) {
                    return action;
                }
            }
            return INVALID_ACTION;
        }

    }

    public enum UserInfoModifyFlag {
        /**
         * Bit values like SeatLockFlag, but fromInt matches exact codes only: a combined value
         * such as 1 | 2 = 3 finds no constant and returns NONE, so a combined mask has to be
         * tested bit by bit against getValue.
         */
        NONE(0),
        USER_ROLE(1 << 0),
        NAME_CARD(1 << 1);

        int mValue;

        UserInfoModifyFlag(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        public static UserInfoModifyFlag fromInt(int value) {
            for (UserInfoModifyFlag userInfoModifyFlag : UserInfoModifyFlag.values()) {
                if (userInfoModifyFlag.mValue == value) {
                    return userInfoModifyFlag;
                }
            }
            return NONE;
        }
    }

    /**
     * A new instance is a conference room with seats disabled, free seat taking and every disable
     * flag false, while strings stay null and counts and createTime stay 0 until filled in.
     */
    public static class RoomInfo {
        public String roomId;
        public RoomType roomType = RoomType.CONFERENCE;
        public String ownerId;
        public String ownerName;
        public String ownerAvatarUrl;
        public String name;
        public boolean isCameraDisableForAllUser = false;
        public boolean isMicrophoneDisableForAllUser = false;
        public boolean isScreenShareDisableForAllUser = false;
        public boolean isMessageDisableForAllUser = false;
        public boolean isSeatEnabled = false;
        public SeatMode seatMode = SeatMode.FREE_TO_TAKE;
        public int maxSeatCount;
        public boolean keepOwnerOnSeat = false;
        public long createTime;
        public int memberCount;
        public String password;
    }

    public static class LoginUserInfo {
        public String userId;
        public String userName;
        public String avatarUrl;
        public int level;
        @Deprecated
        public HashMap<String, byte[]> customInfo;
    }

    /**
     * userRole and roomCustomInfo start null rather than GENERAL_USER or an empty map, so readers
     * of a fresh instance must handle null.
     */
    public static class UserInfo {
        public String userId;
        public String userName;
        public String nameCard;
        public String avatarUrl;
        public Role userRole;
        public boolean isMessageDisabled;

        /**
         * The three stream flags start false on a new instance.
         */
        public boolean hasAudioStream;
        public boolean hasVideoStream;
        public boolean hasScreenStream;
        public int level;
        public HashMap<String, byte[]> roomCustomInfo;
    }

    /**
     * All fields start null or 0, and nothing here checks fps or bitrate ranges.
     */
    public static class RoomVideoEncoderParams {
        public VideoQuality videoResolution;
        public ResolutionMode resolutionMode;
        public int fps;
        public int bitrate;
    }

    /**
     * Carries the seat, video and audio locks as three separate booleans.
     */
    public static class SeatInfo {
        public String roomId;
        public int index;
        public String userId;
        public String userName;
        public String nameCard;
        public String avatarUrl;
        public boolean isLocked;
        public boolean isVideoLocked;
        public boolean isAudioLocked;
    }

    /**
     * Unlike SeatInfo, holds one isSeatLocked flag plus device and suspend statuses and the layout
     * values x, y, width, height and zorder.
     */
    public static class SeatFullInfo {
        public String roomId;
        public int seatIndex;
        public boolean isSeatLocked;
        public String userId;
        public String userName;
        public String userAvatar;
        public DeviceStatus userMicrophoneStatus;
        public DeviceStatus userCameraStatus;
        public SuspendStatus userSuspendStatus;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zorder;
    }

    /**
     * Two forms of the same locks coexist: the three booleans, all false by default, and lockFlag,
     * which starts as ALL (7).
     */
    public static class SeatLockParams {
        public boolean lockSeat = false;
        public boolean lockVideo = false;
        public boolean lockAudio = false;
        public SeatLockFlag lockFlag = SeatLockFlag.ALL;
    }

    public static class UserVoiceVolume {
        public String userId;
        public int volume;
    }

    /**
     * requestAction is null on a new instance; it is not defaulted to INVALID_ACTION.
     */
    public static class Request {
        public String requestId;
        public RequestAction requestAction;
        public String userId;
        public String userName;
        public String nameCard;
        public String avatarUrl;
        public String content;
        public long timestamp;
        public String extensionInfo;
    }

    public static class EnterRoomOptions {
        public String password;
    }

    public static class UserSearchParam {
        public String keyword;
        public String cursor;
    }

    /**
     * Shares sequence, roomId, sender and timestampInSecond with RoomCustomMessage; the text form
     * adds a string-to-string extension map.
     */
    public static class RoomTextMessage {
        public long sequence;
        public String roomId;
        public UserInfo sender;
        public String textContent;
        public long timestampInSecond;
        public Map<String, String> extensionInfo;
    }

    /**
     * Carries a businessId and a string data payload in place of text content.
     */
    public static class RoomCustomMessage {
        public long sequence;
        public String roomId;
        public UserInfo sender;
        public String businessId;
        public String data;
        public long timestampInSecond;
    }

    /**
     * Listing results continue by a numeric nextSequence, whereas UserSearchResult continues by a
     * String cursor, the same type as UserSearchParam.cursor.
     */
    public static class UserListResult {
        public List<UserInfo> userInfoList;
        public long nextSequence;
    }

    public static class UserSearchResult {
        public List<UserInfo> userInfoList;
        public String cursor;
    }

    /**
     * Receives the response as a JSON string; unlike the other callbacks it has no separate error
     * method.
     */
    public interface ExperimentalAPIResponseCallback {
        void onResponse(String jsonData);
    }

    public interface SendTextMessageCallback {
        void onSuccess(RoomTextMessage message);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface SendCustomMessageCallback {
        void onSuccess(TUIRoomDefine.RoomCustomMessage message);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface UserSearchCallback {
        void onSuccess(TUIRoomDefine.UserSearchResult searchResult);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * Reports playback per user ID in three separate states: playing, loading and error.
     */
    public interface PlayCallback {
        void onPlaying(String userId);

        void onLoading(String userId);

        void onPlayError(String userId, TUICommonDefine.Error error, String message);
    }

    /**
     * Identifies the operator with a full UserInfo and adds onSuccess, whereas RequestCallback
     * passes the operator as a String and has no onSuccess.
     */
    public interface RequestCompletion {
        void onAccepted(String requestId, UserInfo operateUser, String extensionInfo);

        void onRejected(String requestId, UserInfo operateUser, String extensionInfo , String message);

        void onCancelled(String requestId, UserInfo operateUser);

        void onTimeout(String requestId, UserInfo operateUser);

        void onSuccess(String requestId, UserInfo operateUser);

        void onError(String requestId, UserInfo operateUser, TUICommonDefine.Error error, String message);
    }

    /**
     * Same outcomes as RequestCompletion apart from onSuccess, with the operator given only as a
     * String.
     */
    public interface RequestCallback {
        void onAccepted(String requestId, String operateUser);

        void onRejected(String requestId, String operateUser, String message);

        void onCancelled(String requestId, String operateUser);

        void onTimeout(String requestId, String operateUser);

        void onError(String requestId, String operateUser, TUICommonDefine.Error error, String message);
    }

    public interface RequestListCallback {
        void onSuccess(List<Request> list);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetSeatListCallback {
        void onSuccess(List<SeatInfo> seatList);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetUserListCallback {
        void onSuccess(TUIRoomDefine.UserListResult res);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetUserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * The metadata arrives as a HashMap of string keys to string values.
     */
    public interface GetRoomMetadataCallback {
        void onSuccess(HashMap<String, String> value);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetRoomInfoCallback {
        void onSuccess(RoomInfo roomInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * For operations that return no data: onSuccess takes no arguments and failures arrive only
     * through onError.
     */
    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }
}
