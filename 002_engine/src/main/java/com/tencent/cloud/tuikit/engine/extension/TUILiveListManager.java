// Live rooms: start, join, stop and list lives, and follow their info and statistics.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;

public abstract class TUILiveListManager {

    /**
     * Each flag is a distinct single bit from 1 to 512, so any set of them fits in one int: NAME
     * with COVER_URL is 1 | 32 = 33. This enum has no fromInt, so turning a mask back into flags
     * means testing each value against it.
     */
    public enum LiveModifyFlag {
        NAME(1 << 0),
        NOTICE(1 << 1),
        DISABLE_MESSAGE(1 << 2),
        PUBLISH(1 << 3),
        TAKE_SEAT_MODE(1 << 4),
        COVER_URL(1 << 5),
        BACKGROUND_URL(1 << 6),
        CATEGORY(1 << 7),
        ACTIVITY_STATUS(1 << 8),
        SEAT_LAYOUT_TEMPLATE_ID(1 << 9);

        int mValue;

        LiveModifyFlag(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Uses the same single-bit scheme for statistics, with values from 1 to 32; all six flags
     * together make 63.
     */
    public enum LiveStatisticsModifyFlag {
        TOTAL_VIEWERS(1 << 0),
        TOTAL_GIFTS_SENT(1 << 1),
        TOTAL_GIFT_COINS(1 << 2),
        TOTAL_UNIQUE_GIFT_SENDERS(1 << 3),
        TOTAL_LIKES_RECEIVED(1 << 4),
        TOTAL_MESSAGE_COUNT(1 << 5);

        int mValue;

        LiveStatisticsModifyFlag(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Plain holder of a live room's settings and owner data. seatMode starts as FREE_TO_TAKE,
     * while every other field starts at Java's default of null, false or zero.
     */
    public static class LiveInfo {
        public String roomId;
        public String name;
        public String notice;
        public boolean isMessageDisableForAllUser;
        public boolean isPublicVisible;
        public boolean isSeatEnabled;
        public boolean keepOwnerOnSeat;
        public int maxSeatCount;
        public int seatLayoutTemplateId;
        public TUIRoomDefine.SeatMode seatMode = TUIRoomDefine.SeatMode.FREE_TO_TAKE;
        public String coverUrl;
        public String backgroundUrl;
        public List<Integer> categoryList;
        public int activityStatus;
        public String ownerId;
        public String ownerName;
        public String ownerAvatarUrl;
        public long createTime;
        public int viewCount;
        public TUIRoomDefine.RoomInfo roomInfo;
    }

    /**
     * The counters are int, but liveDuration is long. The same type is delivered by stopLive, by
     * getLiveStatistics and by onLiveStatisticsChanged.
     */
    public static class LiveStatisticsData {
        public int totalViewers;
        public int totalGiftsSent;
        public int totalGiftCoins;
        public int totalUniqueGiftSenders;
        public int totalLikesReceived;
        public int totalMessageCount;
        public long liveDuration;
    }

    /**
     * Holds one page of LiveInfo together with a cursor string; fetchLiveList takes a cursor of
     * the same type along with a count.
     */
    public static class LiveInfoListResult {
        public String cursor;
        public List<LiveInfo> liveInfoList;
    }

    /**
     * Both events have empty bodies, so a subclass overrides only the events it uses.
     */
    public abstract static class Observer {
        public void onLiveInfoChanged(LiveInfo liveInfo, List<LiveModifyFlag> modifyFlagList) {
        }

        public void onLiveStatisticsChanged(String roomId, LiveStatisticsData statistics,
                                            List<LiveStatisticsModifyFlag> modifyFlagList) {
        }
    }

    public interface LiveInfoCallback {
        void onSuccess(LiveInfo liveInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface LiveInfoListCallback {
        void onSuccess(LiveInfoListResult result);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * stopLive and getLiveStatistics both deliver LiveStatisticsData, but through two separate
     * interface types that have the same shape.
     */
    public interface StopLiveCallback {
        void onSuccess(LiveStatisticsData statistics);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface LiveStatisticsCallback {
        void onSuccess(LiveStatisticsData statistics);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract void addObserver(Observer observer);

    public abstract void removeObserver(Observer observer);

    public abstract void startLive(LiveInfo liveInfo, LiveInfoCallback callback);

    public abstract void stopLive(StopLiveCallback callback);

    public abstract void joinLive(String liveId, LiveInfoCallback callback);

    public abstract void leaveLive(TUIRoomDefine.ActionCallback callback);

    /**
     * Takes the flags as a List of enums, unlike the conference bridge, whose update call takes a
     * prebuilt int mask.
     */
    public abstract void setLiveInfo(LiveInfo liveInfo, List<LiveModifyFlag> modifyFlagList,
                                     TUIRoomDefine.ActionCallback callback);

    public abstract void getLiveInfo(String liveId, LiveInfoCallback callback);

    public abstract void getLiveStatistics(String liveId, LiveStatisticsCallback callback);

    public abstract void fetchLiveList(String cursor, int count, LiveInfoListCallback callback);

    /**
     * Preloading is keyed by liveId, and stopPreloadVideoStream uses the same liveId to stop it
     * without any callback.
     */
    public abstract void startPreloadVideoStream(String liveId, boolean isMuteAudio, TUIVideoView videoView,
                                                 TUIRoomDefine.PlayCallback callback);

    public abstract void stopPreloadVideoStream(String liveId);
}
