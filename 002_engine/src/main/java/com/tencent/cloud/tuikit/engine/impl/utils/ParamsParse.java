// JSON <-> engine value objects, in the one layout the native core reads and writes:
// an object's keys are the Java field names of its TUIRoomDefine / TUILiveListManager class
// (e.g. {"userId":"u1","userName":"Ann","userRole":2}), an enum is its getValue() int, a list is an
// array, a map is an object, and a nested value object is a nested object (RoomTextMessage.sender,
// LiveInfo.roomInfo). A missing key leaves the field at its Java default. UserInfo.roomCustomInfo
// is not carried. Nothing here throws: bad or null input gives null (an empty list for lists).
package com.tencent.cloud.tuikit.engine.impl.utils;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsParse {

    /**
     * Example: "[{\"seatIndex\":1}]" gives a one-element array, while "{}" is an object, not an
     * array, so it throws JSONException and yields null.
     */
    public static JSONArray StringToJSONArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * opt returns null for an index out of range. Any Number is narrowed for Integer, so 3.9 gives
     * 3 and a long past int range wraps. Other classes need the exact stored type: asking Long for
     * a value held as Integer gives null.
     */
    public static <T> T getParamFromJSONArray(JSONArray array, int index, Class<T> clazz) {
        if (array == null) {
            return null;
        }
        Object value = array.opt(index);
        if (clazz == Integer.class && value instanceof Number) {
            value = ((Number) value).intValue();
        }
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    /**
     * Takes an object, not an array. A missing userInfoList gives an empty list, and cursor is
     * null when absent or JSON null.
     */
    public static TUIRoomDefine.UserSearchResult getUserSearchResultFromJSONArray(JSONObject json) {
        if (json == null) {
            return null;
        }
        TUIRoomDefine.UserSearchResult result = new TUIRoomDefine.UserSearchResult();
        result.userInfoList = getUserInfoListFromJSONArray(json.optJSONArray("userInfoList"));
        result.cursor = str(json, "cursor");
        return result;
    }

    public static List<TUIRoomDefine.UserInfo> getUserInfoListFromJSONArray(JSONArray array) {
        List<TUIRoomDefine.UserInfo> list = new ArrayList<>();
        // The null check in the loop condition makes a null array yield an empty list. Entries
        // that are not objects are skipped because getUserInfo returns null for them.
        for (int i = 0; array != null && i < array.length(); i++) {
            TUIRoomDefine.UserInfo userInfo = getUserInfo(array.optJSONObject(i));
            if (userInfo != null) {
                list.add(userInfo);
            }
        }
        return list;
    }

    public static TUIRoomDefine.RoomTextMessage getRoomTextMessageFromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        TUIRoomDefine.RoomTextMessage message = new TUIRoomDefine.RoomTextMessage();
        // optLong gives 0 for a missing or unreadable sequence or timestamp.
        message.sequence = json.optLong("sequence");
        message.roomId = str(json, "roomId");
        message.sender = getUserInfo(json.optJSONObject("sender"));
        message.textContent = str(json, "textContent");
        message.timestampInSecond = json.optLong("timestampInSecond");
        // extensionInfo is left unset when the key is absent. Values go through str, so {"k":5}
        // stores "5" and {"k":null} stores a null value.
        JSONObject extension = json.optJSONObject("extensionInfo");
        if (extension != null) {
            message.extensionInfo = new HashMap<>();
            for (Iterator<String> keys = extension.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.extensionInfo.put(key, str(extension, key));
            }
        }
        return message;
    }

    public static TUIRoomDefine.RoomCustomMessage getRoomCustomMessageFromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        TUIRoomDefine.RoomCustomMessage message = new TUIRoomDefine.RoomCustomMessage();
        message.sequence = json.optLong("sequence");
        message.roomId = str(json, "roomId");
        message.sender = getUserInfo(json.optJSONObject("sender"));
        message.businessId = str(json, "businessId");
        message.data = str(json, "data");
        message.timestampInSecond = json.optLong("timestampInSecond");
        return message;
    }

    /**
     * Entries that are not objects are skipped, so [{...}, 3, {...}] gives two seats, and
     * seatIndex comes from the JSON, not from the array position.
     */
    public static List<TUIRoomDefine.SeatFullInfo> getSeatListFromJSONArray(JSONArray array) {
        List<TUIRoomDefine.SeatFullInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            TUIRoomDefine.SeatFullInfo seat = new TUIRoomDefine.SeatFullInfo();
            seat.roomId = str(json, "roomId");
            seat.seatIndex = json.optInt("seatIndex");
            seat.isSeatLocked = json.optBoolean("isSeatLocked");
            seat.userId = str(json, "userId");
            seat.userName = str(json, "userName");
            seat.userAvatar = str(json, "userAvatar");
            // Enums are read only when the key exists, so an absent key keeps the field's default.
            // A key present as JSON null still passes has(); optInt then gives 0, and fromInt(0)
            // is stored.
            if (json.has("userMicrophoneStatus")) {
                seat.userMicrophoneStatus = TUIRoomDefine.DeviceStatus.fromInt(json.optInt("userMicrophoneStatus"));
            }
            if (json.has("userCameraStatus")) {
                seat.userCameraStatus = TUIRoomDefine.DeviceStatus.fromInt(json.optInt("userCameraStatus"));
            }
            if (json.has("userSuspendStatus")) {
                seat.userSuspendStatus = TUIRoomDefine.SuspendStatus.fromInt(json.optInt("userSuspendStatus"));
            }
            seat.x = json.optInt("x");
            seat.y = json.optInt("y");
            seat.width = json.optInt("width");
            seat.height = json.optInt("height");
            seat.zorder = json.optInt("zorder");
            list.add(seat);
        }
        return list;
    }

    /**
     * Returns a JSONObject typed as Object. Boxed primitives are never null, so those keys are
     * always written; only reference fields can be dropped.
     */
    public static Object liveInfoToJson(TUILiveListManager.LiveInfo liveInfo) {
        if (liveInfo == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("roomId", liveInfo.roomId);
        map.put("name", liveInfo.name);
        map.put("notice", liveInfo.notice);
        map.put("isMessageDisableForAllUser", liveInfo.isMessageDisableForAllUser);
        map.put("isPublicVisible", liveInfo.isPublicVisible);
        map.put("isSeatEnabled", liveInfo.isSeatEnabled);
        map.put("keepOwnerOnSeat", liveInfo.keepOwnerOnSeat);
        map.put("maxSeatCount", liveInfo.maxSeatCount);
        map.put("seatLayoutTemplateId", liveInfo.seatLayoutTemplateId);
        // A null seatMode drops the key, and JsonToLiveInfo then leaves seatMode at its default,
        // so a null survives the round trip.
        map.put("seatMode", liveInfo.seatMode == null ? null : liveInfo.seatMode.getValue());
        map.put("coverUrl", liveInfo.coverUrl);
        map.put("backgroundUrl", liveInfo.backgroundUrl);
        map.put("categoryList", liveInfo.categoryList);
        map.put("activityStatus", liveInfo.activityStatus);
        map.put("ownerId", liveInfo.ownerId);
        map.put("ownerName", liveInfo.ownerName);
        map.put("ownerAvatarUrl", liveInfo.ownerAvatarUrl);
        map.put("createTime", liveInfo.createTime);
        map.put("viewCount", liveInfo.viewCount);
        // roomInfo is nested as a map built by roomInfoToMap, or dropped when null.
        map.put("roomInfo", roomInfoToMap(liveInfo.roomInfo));
        // Removing null values through the values view deletes their entries, so absent fields are
        // missing keys rather than JSON null.
        map.values().removeIf(value -> value == null);
        return new JSONObject(map);
    }

    public static TUILiveListManager.LiveInfo JsonToLiveInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        TUILiveListManager.LiveInfo liveInfo = new TUILiveListManager.LiveInfo();
        liveInfo.roomId = str(json, "roomId");
        liveInfo.name = str(json, "name");
        liveInfo.notice = str(json, "notice");
        liveInfo.isMessageDisableForAllUser = json.optBoolean("isMessageDisableForAllUser");
        liveInfo.isPublicVisible = json.optBoolean("isPublicVisible");
        liveInfo.isSeatEnabled = json.optBoolean("isSeatEnabled");
        liveInfo.keepOwnerOnSeat = json.optBoolean("keepOwnerOnSeat");
        liveInfo.maxSeatCount = json.optInt("maxSeatCount");
        liveInfo.seatLayoutTemplateId = json.optInt("seatLayoutTemplateId");
        if (json.has("seatMode")) {
            liveInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(json.optInt("seatMode"));
        }
        liveInfo.coverUrl = str(json, "coverUrl");
        liveInfo.backgroundUrl = str(json, "backgroundUrl");
        JSONArray categories = json.optJSONArray("categoryList");
        // categoryList is always non-null after parsing: it is empty when the key is missing. An
        // entry that can't be read as a number becomes 0.
        liveInfo.categoryList = new ArrayList<>();
        for (int i = 0; categories != null && i < categories.length(); i++) {
            liveInfo.categoryList.add(categories.optInt(i));
        }
        liveInfo.activityStatus = json.optInt("activityStatus");
        liveInfo.ownerId = str(json, "ownerId");
        liveInfo.ownerName = str(json, "ownerName");
        liveInfo.ownerAvatarUrl = str(json, "ownerAvatarUrl");
        liveInfo.createTime = json.optLong("createTime");
        liveInfo.viewCount = json.optInt("viewCount");
        // roomInfo is null when the key is absent or is not an object.
        liveInfo.roomInfo = getRoomInfo(json.optJSONObject("roomInfo"));
        return liveInfo;
    }

    /**
     * Each count is 0 when its key is missing, and liveDuration is read as a long.
     */
    public static TUILiveListManager.LiveStatisticsData JsonToLiveStatisticsData(JSONObject json) {
        if (json == null) {
            return null;
        }
        TUILiveListManager.LiveStatisticsData data = new TUILiveListManager.LiveStatisticsData();
        data.totalViewers = json.optInt("totalViewers");
        data.totalGiftsSent = json.optInt("totalGiftsSent");
        data.totalGiftCoins = json.optInt("totalGiftCoins");
        data.totalUniqueGiftSenders = json.optInt("totalUniqueGiftSenders");
        data.totalLikesReceived = json.optInt("totalLikesReceived");
        data.totalMessageCount = json.optInt("totalMessageCount");
        data.liveDuration = json.optLong("liveDuration");
        return data;
    }

    /**
     * A missing userRole keeps the field's default rather than fromInt(0).
     */
    private static TUIRoomDefine.UserInfo getUserInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        TUIRoomDefine.UserInfo userInfo = new TUIRoomDefine.UserInfo();
        userInfo.userId = str(json, "userId");
        userInfo.userName = str(json, "userName");
        userInfo.nameCard = str(json, "nameCard");
        userInfo.avatarUrl = str(json, "avatarUrl");
        if (json.has("userRole")) {
            userInfo.userRole = TUIRoomDefine.Role.fromInt(json.optInt("userRole"));
        }
        userInfo.isMessageDisabled = json.optBoolean("isMessageDisabled");
        userInfo.hasAudioStream = json.optBoolean("hasAudioStream");
        userInfo.hasVideoStream = json.optBoolean("hasVideoStream");
        userInfo.hasScreenStream = json.optBoolean("hasScreenStream");
        userInfo.level = json.optInt("level");
        return userInfo;
    }

    /**
     * Writes the same keys that getRoomInfo reads. Null enums and strings are dropped, so reading
     * them back keeps the defaults.
     */
    private static Map<String, Object> roomInfoToMap(TUIRoomDefine.RoomInfo roomInfo) {
        if (roomInfo == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("roomId", roomInfo.roomId);
        map.put("roomType", roomInfo.roomType == null ? null : roomInfo.roomType.getValue());
        map.put("ownerId", roomInfo.ownerId);
        map.put("ownerName", roomInfo.ownerName);
        map.put("ownerAvatarUrl", roomInfo.ownerAvatarUrl);
        map.put("name", roomInfo.name);
        map.put("isCameraDisableForAllUser", roomInfo.isCameraDisableForAllUser);
        map.put("isMicrophoneDisableForAllUser", roomInfo.isMicrophoneDisableForAllUser);
        map.put("isScreenShareDisableForAllUser", roomInfo.isScreenShareDisableForAllUser);
        map.put("isMessageDisableForAllUser", roomInfo.isMessageDisableForAllUser);
        map.put("isSeatEnabled", roomInfo.isSeatEnabled);
        map.put("seatMode", roomInfo.seatMode == null ? null : roomInfo.seatMode.getValue());
        map.put("maxSeatCount", roomInfo.maxSeatCount);
        map.put("keepOwnerOnSeat", roomInfo.keepOwnerOnSeat);
        map.put("createTime", roomInfo.createTime);
        map.put("memberCount", roomInfo.memberCount);
        map.put("password", roomInfo.password);
        map.values().removeIf(value -> value == null);
        return map;
    }

    private static TUIRoomDefine.RoomInfo getRoomInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();
        roomInfo.roomId = str(json, "roomId");
        // The same has() guards as in getSeatListFromJSONArray: JSON null still maps to
        // fromInt(0).
        if (json.has("roomType")) {
            roomInfo.roomType = TUIRoomDefine.RoomType.fromInt(json.optInt("roomType"));
        }
        roomInfo.ownerId = str(json, "ownerId");
        roomInfo.ownerName = str(json, "ownerName");
        roomInfo.ownerAvatarUrl = str(json, "ownerAvatarUrl");
        roomInfo.name = str(json, "name");
        roomInfo.isCameraDisableForAllUser = json.optBoolean("isCameraDisableForAllUser");
        roomInfo.isMicrophoneDisableForAllUser = json.optBoolean("isMicrophoneDisableForAllUser");
        roomInfo.isScreenShareDisableForAllUser = json.optBoolean("isScreenShareDisableForAllUser");
        roomInfo.isMessageDisableForAllUser = json.optBoolean("isMessageDisableForAllUser");
        roomInfo.isSeatEnabled = json.optBoolean("isSeatEnabled");
        if (json.has("seatMode")) {
            roomInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(json.optInt("seatMode"));
        }
        roomInfo.maxSeatCount = json.optInt("maxSeatCount");
        roomInfo.keepOwnerOnSeat = json.optBoolean("keepOwnerOnSeat");
        roomInfo.createTime = json.optLong("createTime");
        roomInfo.memberCount = json.optInt("memberCount");
        roomInfo.password = str(json, "password");
        return roomInfo;
    }

    /**
     * isNull is true for a missing key and for JSON null, so both give null instead of optString's
     * "" or "null". Other values are stringified: {"a":5} gives "5".
     */
    private static String str(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
