/*
 * Connects a Java live-room list API to a native object addressed by a long handle. Outgoing calls
 * wrap the public LiveInfo and callback objects in small nested adapters, and native code reads
 * through their getters or calls their onSuccess/onError methods. Incoming events arrive at
 * onLiveInfoChanged and onLiveStatisticsChanged, which turn an int bitmask into a list of flag
 * enums and pass it to each registered observer. Native code also builds result objects through
 * the create* factory methods. In a fetched list, a room gets categories only if
 * stashLiveInfoCategoryList was called for its id before createLiveInfoListResult, which reads and
 * then clears the shared mCategoryMap.
 */
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@JNINamespace("tuikit::extension")
public class TUILiveListManagerJni {

    /**
     * Handle of the native peer, passed as the first argument to every native call. When it is
     * zero, the constructor skips observer registration, but the other methods still pass the zero
     * handle on.
     */
    private long            mNativeTUILiveListManagerJni;
    /**
     * Per-result stash from room id to category ids. stashLiveInfoCategoryList fills it, and
     * createLiveInfoListResult reads it and then empties it.
     */
    private HashMap<String, List<Integer>> mCategoryMap = new HashMap<>();
    /**
     * A copy-on-write list lets observers be added or removed while a dispatch loop is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<TUILiveListManager.Observer> mObserverList = new CopyOnWriteArrayList<>();


    public TUILiveListManagerJni(long nativeLiveListManagerJni) {
        mNativeTUILiveListManagerJni = nativeLiveListManagerJni;
        if (mNativeTUILiveListManagerJni != 0) {
            TUILiveListManagerJni.nativeSetObserver(mNativeTUILiveListManagerJni, this);
        }
    }

    /**
     * Null is ignored, and duplicates are rejected by equals through contains, so an observer gets
     * at most one call per event.
     */
    public void addObserver(TUILiveListManager.Observer observer) {
        if (observer == null || mObserverList.contains(observer)) {
            return;
        }
        mObserverList.add(observer);
    }

    /**
     * Null, or an observer that was never added, leaves the list unchanged.
     */
    public void removeObserver(TUILiveListManager.Observer observer) {
        if (observer == null) {
            return;
        }
        mObserverList.remove(observer);
    }

    /**
     * Native code reads the fields through the LiveInfo adapter getters rather than through direct
     * field access. The outcome comes back through the ActionCallback adapter, which tolerates a
     * null callback. modifyFlag is passed through unchanged.
     */
    public void setLiveInfo(TUILiveListManager.LiveInfo liveInfo, int modifyFlag, TUIRoomDefine.ActionCallback callback) {
        LiveInfo nativeLiveInfo = new LiveInfo(liveInfo);
        ActionCallback nativeCallback = new ActionCallback(callback);
        nativeSetLiveInfo(mNativeTUILiveListManagerJni, nativeLiveInfo, modifyFlag, nativeCallback);
    }

    /**
     * The result or error comes back through the LiveInfoCallback adapter. A null callback means
     * the result is dropped.
     */
    public void getLiveInfo(String roomId, TUILiveListManager.LiveInfoCallback callback) {
        LiveInfoCallback nativeCallback = new LiveInfoCallback(callback);
        nativeGetLiveInfo(mNativeTUILiveListManagerJni, roomId, nativeCallback);
    }

    /**
     * cursor and count go to native unchanged. The page comes back as a LiveInfoListResult through
     * the LiveInfoListCallback adapter.
     */
    public void fetchLiveList(String cursor, int count, TUILiveListManager.LiveInfoListCallback callback) {
        LiveInfoListCallback nativeCallback = new LiveInfoListCallback(callback);
        nativeFetchLiveList(mNativeTUILiveListManagerJni, cursor, count, nativeCallback);
    }

    /**
     * Every native entry point is static and receives the peer handle explicitly instead of
     * reading it from a field.
     */
    private static native void nativeSetObserver(long nativeObject, Object callback);
    private static native void nativeSetLiveInfo(long nativeObject, LiveInfo liveInfo, int modifyFlag, ActionCallback callback);
    private static native void nativeGetLiveInfo(long nativeObject, String roomId, LiveInfoCallback callback);
    private static native void nativeFetchLiveList(long nativeObject, String cursor, int count, LiveInfoListCallback callback);

    /**
     * Read-only adapter over a public LiveInfo. It keeps the same reference without copying, so
     * each getter returns the field's value at the moment native code calls it.
     */
    static class LiveInfo {

        /**
         * Must be non-null, because every getter dereferences it.
         */
        private TUILiveListManager.LiveInfo mLiveInfo;

        public LiveInfo(TUILiveListManager.LiveInfo nativeLiveInfo) {
            mLiveInfo = nativeLiveInfo;
        }

        @CalledByNative("LiveInfo")
        public String getRoomId() {
            return mLiveInfo.roomId;
        }

        @CalledByNative("LiveInfo")
        public String getName() {
            return mLiveInfo.name;
        }

        @CalledByNative("LiveInfo")
        public String getNotice() {
            return mLiveInfo.notice;
        }

        @CalledByNative("LiveInfo")
        public boolean isMessageDisabledForAllUser() {
            return mLiveInfo.isMessageDisableForAllUser;
        }

        @CalledByNative("LiveInfo")
        public boolean isPublicVisible() {
            return mLiveInfo.isPublicVisible;
        }

        @CalledByNative("LiveInfo")
        public boolean isSeatEnabled() {
            return mLiveInfo.isSeatEnabled;
        }

        @CalledByNative("LiveInfo")
        public boolean keepOwnerOnSeat() {
            return mLiveInfo.keepOwnerOnSeat;
        }

        @CalledByNative("LiveInfo")
        public int getMaxSeatCount() {
            return mLiveInfo.maxSeatCount;
        }

        @CalledByNative("LiveInfo")
        public int getSeatLayoutTemplateId() {
            return mLiveInfo.seatLayoutTemplateId;
        }

        /**
         * Returns the enum's int value, so seatMode must be non-null when native code calls this.
         */
        @CalledByNative("LiveInfo")
        public int getSeatMode() {
            return mLiveInfo.seatMode.getValue();
        }

        @CalledByNative("LiveInfo")
        public String getCoverUrl() {
            return mLiveInfo.coverUrl;
        }

        @CalledByNative("LiveInfo")
        public String getBackgroundUrl() {
            return mLiveInfo.backgroundUrl;
        }

        /**
         * Unboxes the List<Integer> into an int[] for native code. A null list becomes an empty
         * array, so native code always gets an array; for example, [3, 7] becomes {3, 7}. A null
         * element would throw on unboxing.
         */
        @CalledByNative("LiveInfo")
        public int[] getCategoryList() {
            if (mLiveInfo.categoryList == null) {
                return new int[0];
            } else {
                int[] categoryList = new int[mLiveInfo.categoryList.size()];
                for (int i = 0; i < mLiveInfo.categoryList.size(); i++) {
                    categoryList[i] = mLiveInfo.categoryList.get(i);
                }
                return categoryList;
            }
        }

        /**
         * Returned unchanged; its meaning is defined outside this class.
         */
        @CalledByNative("LiveInfo")
        public int getActivityStatus() {
            return mLiveInfo.activityStatus;
        }

    }

    /**
     * Adapter that native code calls on completion. A null callback is allowed, and then results
     * are silently dropped.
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
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                // Converts the native int code to the Java enum through Error.fromInt before
                // forwarding it.
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Same null-tolerant adapter pattern as ActionCallback, but onSuccess carries the single
     * LiveInfo that native code built.
     */
    static class LiveInfoCallback {

        private TUILiveListManager.LiveInfoCallback mCallback;

        public LiveInfoCallback(TUILiveListManager.LiveInfoCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("LiveInfoCallback")
        public void onSuccess(TUILiveListManager.LiveInfo liveInfo) {
            if (mCallback != null) {
                mCallback.onSuccess(liveInfo);
            }
        }

        @CalledByNative("LiveInfoCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Same pattern again; onSuccess carries a whole page of results together with its cursor.
     */
    static class LiveInfoListCallback {

        private TUILiveListManager.LiveInfoListCallback mCallback;

        public LiveInfoListCallback(TUILiveListManager.LiveInfoListCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("LiveInfoListCallback")
        public void onSuccess(TUILiveListManager.LiveInfoListResult result) {
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        @CalledByNative("LiveInfoListCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Takes a snapshot copy, so each dispatch loop iterates a fixed list even if observers change
     * during the callbacks.
     */
    private List<TUILiveListManager.Observer> copyOnReadListeners() {
        return new CopyOnWriteArrayList<>(mObserverList);
    }


    /**
     * Builds a LiveInfo and a nested RoomInfo from flat primitive arguments. Shared fields such as
     * roomId, name and seatMode are written into both objects, and seatMode is converted
     * separately for each. categoryList must be non-null, because it is iterated directly.
     */
    @CalledByNative
    public static TUILiveListManager.LiveInfo createLiveInfo(String coverUrl, String backgroundUrl, int[] categoryList,
                                                             boolean isPublicVisible, int activityStatus, int viewCount,
                                                             String ownerId, String ownerName, String ownerAvatarUrl,
                                                             long createTime, String roomId, int roomType, String name,
                                                             boolean isMessageDisableForAllUser, boolean isSeatEnabled,
                                                             int seatLayoutTemplateId, int seatMode, int maxSeatCount,
                                                             String notice, boolean keepOwnerOnSeat) {

        // The RoomInfo receives only the room-level subset; notice, cover, background, categories
        // and activity status go only on the LiveInfo.
        TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();
        roomInfo.roomId = roomId;
        roomInfo.roomType = TUIRoomDefine.RoomType.fromInt(roomType);
        roomInfo.name = name;
        roomInfo.isMessageDisableForAllUser = isMessageDisableForAllUser;
        roomInfo.isSeatEnabled = isSeatEnabled;
        roomInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(seatMode);
        roomInfo.maxSeatCount = maxSeatCount;
        roomInfo.ownerId = ownerId;
        roomInfo.ownerName = ownerName;
        roomInfo.ownerAvatarUrl = ownerAvatarUrl;
        roomInfo.createTime = createTime;

        TUILiveListManager.LiveInfo liveInfo = new TUILiveListManager.LiveInfo();
        liveInfo.roomId = roomId;
        liveInfo.name = name;
        liveInfo.notice = notice;
        liveInfo.isMessageDisableForAllUser = isMessageDisableForAllUser;
        liveInfo.isPublicVisible = isPublicVisible;
        liveInfo.isSeatEnabled = isSeatEnabled;
        liveInfo.keepOwnerOnSeat = keepOwnerOnSeat;
        liveInfo.maxSeatCount = maxSeatCount;
        liveInfo.seatLayoutTemplateId = seatLayoutTemplateId;
        liveInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(seatMode);
        liveInfo.coverUrl = coverUrl;
        liveInfo.backgroundUrl = backgroundUrl;

        // Boxes the array into a new list; for example, {2, 5} becomes [2, 5], and an empty array
        // gives an empty list.
        List<Integer> categoryListInternal = new ArrayList<>(categoryList.length);
        for (int categoryId : categoryList) {
            categoryListInternal.add(categoryId);
        }
        liveInfo.categoryList = categoryListInternal;

        liveInfo.activityStatus = activityStatus;
        liveInfo.ownerId = ownerId;
        liveInfo.ownerName = ownerName;
        liveInfo.ownerAvatarUrl = ownerAvatarUrl;
        liveInfo.createTime = createTime;
        liveInfo.viewCount = viewCount;
        liveInfo.roomInfo = roomInfo;

        return liveInfo;
    }

    /**
     * Copies the seven counters one-to-one into a new LiveStatisticsData, with no conversion.
     */
    @CalledByNative
    public static TUILiveListManager.LiveStatisticsData createLiveStatisticsData(int totalViewers, int totalGiftsSent,
                                                                                 int totalGiftCoins, int totalUniqueGiftSenders,
                                                                                 int totalLikesReceived, int totalMessageCount,
                                                                                 int liveDuration) {
        TUILiveListManager.LiveStatisticsData liveStatisticsData = new TUILiveListManager.LiveStatisticsData();
        liveStatisticsData.totalViewers = totalViewers;
        liveStatisticsData.totalGiftsSent = totalGiftsSent;
        liveStatisticsData.totalGiftCoins = totalGiftCoins;
        liveStatisticsData.totalUniqueGiftSenders = totalUniqueGiftSenders;
        liveStatisticsData.totalLikesReceived = totalLikesReceived;
        liveStatisticsData.totalMessageCount = totalMessageCount;
        liveStatisticsData.liveDuration = liveDuration;
        return liveStatisticsData;
    }

    /**
     * Reads parallel arrays, where index i describes the i-th room. roomIdArray's length sets the
     * count, so every other array must be at least that long or indexing throws. For example, two
     * rooms yield a list of two LiveInfo objects in array order. This is an instance method
     * because it reads this object's category stash.
     */
    @CalledByNative
    public TUILiveListManager.LiveInfoListResult createLiveInfoListResult(String cursor, String[] coverUrlArray,
                                                                          String[] backgroundUrlArray,
                                                                          boolean[] isPublicVisibleArray, int[] activityStatusArray, int[] viewCountArray,
                                                                          String[] ownerIdArray, String[] ownerNameArray, String[] ownerAvatarUrlArray, long[] createTimeArray,
                                                                          String[] roomIdArray, int[] roomTypeArray, String[] nameArray,
                                                                          boolean[] isMessageDisableForAllUserArray, boolean[] isSeatEnabledArray,
                                                                          int[] seatLayoutTemplateIdArray, int[] seatModeArray, int[] maxSeatCountArray,
                                                                          String[] noticeArray, boolean[] keepOwnerOnSeatArray) {

        TUILiveListManager.LiveInfoListResult liveInfoListResult = new TUILiveListManager.LiveInfoListResult();
        liveInfoListResult.liveInfoList = new ArrayList<>();
        liveInfoListResult.cursor = cursor;
        // With an empty roomIdArray the loop does nothing, the result keeps an empty non-null
        // list, and the stash is still cleared.
        for (int i = 0; i < roomIdArray.length; i++) {
            TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();
            roomInfo.roomId = roomIdArray[i];
            roomInfo.roomType = TUIRoomDefine.RoomType.fromInt(roomTypeArray[i]);
            roomInfo.name = nameArray[i];
            roomInfo.isMessageDisableForAllUser = isMessageDisableForAllUserArray[i];
            roomInfo.isSeatEnabled = isSeatEnabledArray[i];
            roomInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(seatModeArray[i]);
            roomInfo.maxSeatCount = maxSeatCountArray[i];
            roomInfo.ownerId = ownerIdArray[i];
            roomInfo.ownerName = ownerNameArray[i];
            roomInfo.ownerAvatarUrl = ownerAvatarUrlArray[i];
            roomInfo.createTime = createTimeArray[i];

            TUILiveListManager.LiveInfo liveInfo = new TUILiveListManager.LiveInfo();
            liveInfo.roomId = roomIdArray[i];
            liveInfo.name = nameArray[i];
            liveInfo.notice = noticeArray[i];
            liveInfo.isMessageDisableForAllUser = isMessageDisableForAllUserArray[i];
            liveInfo.isPublicVisible = isPublicVisibleArray[i];
            liveInfo.isSeatEnabled = isSeatEnabledArray[i];
            liveInfo.keepOwnerOnSeat = keepOwnerOnSeatArray[i];
            liveInfo.maxSeatCount = maxSeatCountArray[i];
            liveInfo.seatLayoutTemplateId = seatLayoutTemplateIdArray[i];
            liveInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(seatModeArray[i]);
            liveInfo.coverUrl = coverUrlArray[i];
            liveInfo.backgroundUrl = backgroundUrlArray[i];
            // Takes the list stored for this room id by reference, without copying. A room with
            // nothing stashed gets a fresh empty list, never null.
            liveInfo.categoryList = mCategoryMap.containsKey(roomInfo.roomId) ? mCategoryMap.get(roomInfo.roomId) : new ArrayList<>();
            liveInfo.activityStatus = activityStatusArray[i];
            liveInfo.ownerId = ownerIdArray[i];
            liveInfo.ownerName = ownerNameArray[i];
            liveInfo.ownerAvatarUrl = ownerAvatarUrlArray[i];
            liveInfo.createTime = createTimeArray[i];
            liveInfo.viewCount = viewCountArray[i];
            liveInfo.roomInfo = roomInfo;

            liveInfoListResult.liveInfoList.add(liveInfo);
        }

        // Clearing keeps stashed categories from leaking into a later result. The lists already
        // assigned stay with their LiveInfo objects. If a room id appears twice in one result,
        // both entries share the same list object.
        mCategoryMap.clear();
        return liveInfoListResult;
    }

    /**
     * categoryList must be non-null. A second call for the same room replaces the earlier list,
     * and the entry lasts until the next createLiveInfoListResult.
     */
    @CalledByNative
    public void stashLiveInfoCategoryList(String roomId, int[] categoryList) {
        List<Integer> list = new ArrayList<>(categoryList.length);
        for (int categoryId : categoryList) {
            list.add(categoryId);
        }
        mCategoryMap.put(roomId, list);
    }

    /**
     * Tests each known flag bit on its own, so the list order follows the order of these checks,
     * not the bit order. For example, a mask holding the NAME and COVER_URL bits gives [NAME,
     * COVER_URL]. Bits that match no listed flag are ignored, and a zero mask still notifies
     * observers, with an empty list.
     */
    @CalledByNative
    public void onLiveInfoChanged(TUILiveListManager.LiveInfo liveInfo, int modifyFlag) {
        List<TUILiveListManager.LiveModifyFlag> modifyFlagList = new ArrayList<>();
        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.NAME.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.NAME);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.NOTICE.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.NOTICE);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.DISABLE_MESSAGE.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.DISABLE_MESSAGE);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.PUBLISH.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.PUBLISH);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.TAKE_SEAT_MODE.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.TAKE_SEAT_MODE);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.COVER_URL.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.COVER_URL);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.BACKGROUND_URL.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.BACKGROUND_URL);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.CATEGORY.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.CATEGORY);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.ACTIVITY_STATUS.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.ACTIVITY_STATUS);
        }

        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.SEAT_LAYOUT_TEMPLATE_ID.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveModifyFlag.SEAT_LAYOUT_TEMPLATE_ID);
        }

        // Observers run synchronously on the thread native code calls from. An exception thrown by
        // one observer stops delivery to the observers after it.
        List<TUILiveListManager.Observer> observerList = copyOnReadListeners();
        for (TUILiveListManager.Observer observer : observerList) {
            observer.onLiveInfoChanged(liveInfo, modifyFlagList);
        }
    }

    /**
     * Decodes the statistics bitmask the same way as onLiveInfoChanged; the list order follows
     * these six checks. roomId and the data object are forwarded unchanged to each observer.
     */
    @CalledByNative
    public void onLiveStatisticsChanged(String roomId, TUILiveListManager.LiveStatisticsData liveStatisticsData, int modifyFlag) {
        List<TUILiveListManager.LiveStatisticsModifyFlag> modifyFlagList = new ArrayList<>();

        if ((modifyFlag & TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_VIEWERS.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_VIEWERS);
        }

        if ((modifyFlag & TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFTS_SENT.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFTS_SENT);
        }

        if ((modifyFlag & TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFT_COINS.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_GIFT_COINS);
        }

        if ((modifyFlag & TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_UNIQUE_GIFT_SENDERS.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_UNIQUE_GIFT_SENDERS);
        }

        if ((modifyFlag & TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_LIKES_RECEIVED.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_LIKES_RECEIVED);
        }

        if ((modifyFlag & TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_MESSAGE_COUNT.getValue()) != 0) {
            modifyFlagList.add(TUILiveListManager.LiveStatisticsModifyFlag.TOTAL_MESSAGE_COUNT);
        }

        // Delivers to a snapshot, as in onLiveInfoChanged, so observers added during this loop
        // first receive the next event.
        List<TUILiveListManager.Observer> observerList = copyOnReadListeners();
        for (TUILiveListManager.Observer observer : observerList) {
            observer.onLiveStatisticsChanged(roomId, liveStatisticsData, modifyFlagList);
        }
    }

}
