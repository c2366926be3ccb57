// Stand-in for the engine's native core: the native methods of TUILiveListManagerJni, answered by standin.core.Live.
package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.Engine;
import standin.core.Live;
import standin.core.RoomCloud;

@Implements(value = TUILiveListManagerJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUILiveListManagerJni {
    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        Engine e = RoomCloud.engine(handle);
        if (e != null && observer != null) {
            e.observers.put(handle, observer);
        } else if (e != null) {
            e.observers.remove(handle);
        }
    }

    @Implementation
    protected static void nativeSetLiveInfo(long handle, TUILiveListManagerJni.LiveInfo info, int modifyFlag,
            TUILiveListManagerJni.ActionCallback callback) {
        TUILiveListManager.LiveInfo live = new TUILiveListManager.LiveInfo();
        live.roomId = info.getRoomId();
        live.name = info.getName();
        live.notice = info.getNotice();
        live.isMessageDisableForAllUser = info.isMessageDisabledForAllUser();
        live.isPublicVisible = info.isPublicVisible();
        live.isSeatEnabled = info.isSeatEnabled();
        live.keepOwnerOnSeat = info.keepOwnerOnSeat();
        live.maxSeatCount = info.getMaxSeatCount();
        live.seatLayoutTemplateId = info.getSeatLayoutTemplateId();
        if ((modifyFlag & TUILiveListManager.LiveModifyFlag.TAKE_SEAT_MODE.getValue()) != 0) {
            live.seatMode = TUIRoomDefine.SeatMode.fromInt(info.getSeatMode());
        }
        live.coverUrl = info.getCoverUrl();
        live.backgroundUrl = info.getBackgroundUrl();
        live.categoryList = new ArrayList<>();
        for (int category : info.getCategoryList()) {
            live.categoryList.add(category);
        }
        live.activityStatus = info.getActivityStatus();
        Live.setLiveInfo(RoomCloud.engine(handle), live, modifyFlag, callback);
    }

    @Implementation
    protected static void nativeGetLiveInfo(long handle, String roomId, TUILiveListManagerJni.LiveInfoCallback callback) {
        // The handle is not used here: the live is looked up by roomId alone, whichever engine
        // makes the call.
        Live.getLiveInfo(roomId, callback);
    }

    @Implementation
    protected static void nativeFetchLiveList(long handle, String cursor, int count,
            TUILiveListManagerJni.LiveInfoListCallback callback) {
        Engine e = RoomCloud.engine(handle);
        Live.fetchLiveList((TUILiveListManagerJni) e.observers.get(handle), cursor, count, callback);
    }
}
