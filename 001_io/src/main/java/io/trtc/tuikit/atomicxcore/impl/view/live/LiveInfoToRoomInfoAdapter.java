/*
 * Passes the result of a live-info query on to a room-info callback. On success it hands over only
 * the LiveInfo's roomInfo, and on failure it relays the error and message unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * Adapter that bridges TUILiveListManager.LiveInfoCallback to TUIRoomDefine.GetRoomInfoCallback.
 */
public final class LiveInfoToRoomInfoAdapter implements TUILiveListManager.LiveInfoCallback {

    public final TUIRoomDefine.GetRoomInfoCallback mCallback;

    public LiveInfoToRoomInfoAdapter(TUIRoomDefine.GetRoomInfoCallback callback) {
        mCallback = callback;
    }

    @Override
    public final void onSuccess(TUILiveListManager.LiveInfo liveInfo) {
        if (mCallback != null) {
            // A null LiveInfo is forwarded as a null room info rather than reported as an error. A
            // null callback makes both methods do nothing.
            mCallback.onSuccess(liveInfo != null ? liveInfo.roomInfo : null);
        }
    }

    @Override
    public final void onError(com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error error, String message) {
        if (mCallback != null) {
            mCallback.onError(error, message);
        }
    }
}
