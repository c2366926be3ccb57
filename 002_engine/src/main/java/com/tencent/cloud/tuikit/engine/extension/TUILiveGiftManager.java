// Gifts and likes in a live room: the gift list, sending, and the messages others send.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;
import java.util.Map;

public abstract class TUILiveGiftManager {

    /**
     * Describes one gift; level and coins are long, and extensionInfo is a free-form String map
     * that stays null unless it is set.
     */
    public static class GiftInfo {
        public String giftId;
        public String name;
        public String desc;
        public String iconUrl;
        public String resourceUrl;
        public long level;
        public long coins;
        public Map<String, String> extensionInfo;
    }

    /**
     * Groups gifts: getGiftList delivers a list of these, and each one carries its own giftList.
     */
    public static class GiftCategory {
        public String categoryId;
        public String name;
        public String desc;
        public Map<String, String> extensionInfo;
        public List<GiftInfo> giftList;
    }

    /**
     * Both events have empty bodies, so a subclass overrides only the events it handles.
     */
    public abstract static class Observer {
        public void onReceiveGiftMessage(String roomId, GiftInfo giftInfo, long count, TUIRoomDefine.UserInfo sender) {
        }

        public void onReceiveLikesMessage(String roomId, long totalLikes, TUIRoomDefine.UserInfo sender) {
        }
    }

    public interface GetGiftListCallback {
        void onSuccess(List<GiftCategory> giftCategoryList);

        void onError(TUICommonDefine.Error error, String message);
    }

    public abstract void addObserver(Observer observer);

    public abstract void removeObserver(Observer observer);

    public abstract void getGiftList(String roomId, GetGiftListCallback callback);

    /**
     * count is an int when sending, while onReceiveGiftMessage reports a received count as a long.
     */
    public abstract void sendGift(String roomId, String giftId, int count, TUIRoomDefine.ActionCallback callback);

    public abstract void sendLike(String roomId, int count, TUIRoomDefine.ActionCallback callback);
}
