/*
 * Relays a live-info lookup to a GetRoomInfoCallback. On success it unwraps the roomInfo inside
 * the LiveInfo, and on error it passes on the error code and message as received.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * Adapter that bridges LiveInfoCallback to TUIRoomDefine.GetRoomInfoCallback.
 */
public final class LiveInfoToRoomInfoForwarder implements TUILiveListManager.LiveInfoCallback {

    public final TUIRoomDefine.GetRoomInfoCallback mCallback;

    public LiveInfoToRoomInfoForwarder(TUIRoomDefine.GetRoomInfoCallback callback) {
        mCallback = callback;
    }

    @Override
    public final void onSuccess(TUILiveListManager.LiveInfo liveInfo) {
        if (mCallback != null) {
            // Without a callback nothing happens. A null liveInfo reaches the callback as null
            // rather than as an error.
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
