// Native calls of the gift manager, with the callbacks, factories and observer events the core calls back.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.liteav.base.annotations.CalledByNative;
import com.tencent.liteav.base.annotations.JNINamespace;

import java.util.HashMap;
import java.util.List;

/**
 * Java side of the native gift manager. Requests go out through static natives with mNativeHandle,
 * gift lists come back as GiftCategory objects built by the factories below, and gift and like
 * events fan out to observers.
 */
@JNINamespace("tuikit::extension")
public class TUILiveGiftManagerJni extends ExtensionJni<TUILiveGiftManager.Observer> {
    public TUILiveGiftManagerJni(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    void setObserver(long nativeObject, Object observer) {
        nativeSetObserver(nativeObject, observer);
    }

    public void getGiftList(String roomId, TUILiveGiftManager.GetGiftListCallback callback) {
        // Gift lists use their own callback adapter, while gift and like sends reuse
        // TUILiveListManagerJni.ActionCallback.
        nativeGetGiftList(mNativeHandle, roomId, new GetGiftListCallback(callback));
    }

    public void sendGift(String roomId, String giftId, int count, TUIRoomDefine.ActionCallback callback) {
        nativeSendGift(mNativeHandle, roomId, giftId, count, new TUILiveListManagerJni.ActionCallback(callback));
    }

    public void sendLike(String roomId, int count, TUIRoomDefine.ActionCallback callback) {
        nativeSendLike(mNativeHandle, roomId, count, new TUILiveListManagerJni.ActionCallback(callback));
    }

    private static native void nativeSetObserver(long nativeObject, Object observer);
    private static native void nativeGetGiftList(long nativeObject, String roomId, GetGiftListCallback callback);
    private static native void nativeSendGift(long nativeObject, String roomId, String giftId, int count,
                                              TUILiveListManagerJni.ActionCallback callback);
    private static native void nativeSendLike(long nativeObject, String roomId, int count,
                                              TUILiveListManagerJni.ActionCallback callback);

    /**
     * Adapter the core calls back for getGiftList. On success the category list is passed on
     * without conversion, and a null mCallback drops both results.
     */
    static class GetGiftListCallback {
        private final TUILiveGiftManager.GetGiftListCallback mCallback;

        public GetGiftListCallback(TUILiveGiftManager.GetGiftListCallback callback) {
            mCallback = callback;
        }

        @CalledByNative("GetGiftListCallback")
        public void onSuccess(List<TUILiveGiftManager.GiftCategory> giftCategoryList) {
            if (mCallback != null) {
                mCallback.onSuccess(giftCategoryList);
            }
        }

        @CalledByNative("GetGiftListCallback")
        public void onError(int errorCode, String message) {
            if (mCallback != null) {
                // Only the error path converts a value, mapping the int code through
                // TUICommonDefine.Error.fromInt.
                mCallback.onError(TUICommonDefine.Error.fromInt(errorCode), message);
            }
        }
    }

    /**
     * Static factory for one GiftInfo. level and coins arrive as long values, and extensionInfo is
     * stored as the given HashMap, not copied.
     */
    @CalledByNative
    public static TUILiveGiftManager.GiftInfo createGiftInfo(String giftId, String name, String desc, String iconUrl,
                                                            String resourceUrl, long level, long coins,
                                                            HashMap<String, String> extensionInfo) {
        TUILiveGiftManager.GiftInfo giftInfo = new TUILiveGiftManager.GiftInfo();
        giftInfo.giftId = giftId;
        giftInfo.name = name;
        giftInfo.desc = desc;
        giftInfo.iconUrl = iconUrl;
        giftInfo.resourceUrl = resourceUrl;
        giftInfo.level = level;
        giftInfo.coins = coins;
        giftInfo.extensionInfo = extensionInfo;
        return giftInfo;
    }

    /**
     * Builds one category around a giftList of GiftInfo objects made by createGiftInfo. Both that
     * list and the extensionInfo map are stored as given.
     */
    @CalledByNative
    public static TUILiveGiftManager.GiftCategory createGiftCategory(String categoryId, String name, String desc,
                                                                    HashMap<String, String> extensionInfo,
                                                                    List<TUILiveGiftManager.GiftInfo> giftList) {
        TUILiveGiftManager.GiftCategory category = new TUILiveGiftManager.GiftCategory();
        category.categoryId = categoryId;
        category.name = name;
        category.desc = desc;
        category.extensionInfo = extensionInfo;
        category.giftList = giftList;
        return category;
    }

    /**
     * count here is a long, while sendGift takes an int. Each observer in list order receives the
     * same giftInfo and sender objects.
     */
    @CalledByNative
    public void onReceiveGiftMessage(String roomId, TUILiveGiftManager.GiftInfo giftInfo, long count,
                                     TUIRoomDefine.UserInfo sender) {
        for (TUILiveGiftManager.Observer observer : mObserverList) {
            observer.onReceiveGiftMessage(roomId, giftInfo, count, sender);
        }
    }

    /**
     * Each observer receives the same sender object, with the likes value passed as a long.
     */
    @CalledByNative
    public void onReceiveLikesMessage(String roomId, long totalLikes, TUIRoomDefine.UserInfo sender) {
        for (TUILiveGiftManager.Observer observer : mObserverList) {
            observer.onReceiveLikesMessage(roomId, totalLikes, sender);
        }
    }
}
