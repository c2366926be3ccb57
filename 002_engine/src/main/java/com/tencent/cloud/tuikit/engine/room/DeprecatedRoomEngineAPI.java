/*
 * Declares room engine operations that subclasses must implement, all marked deprecated: camera
 * switching, access to the beauty, device and audio effect managers, local view binding, and seat
 * requests and admin seat actions. Seat requests return a TUIRoomDefine.Request and report their
 * outcome through a RequestCallback. Admin actions and request responses report through an
 * ActionCallback.
 */
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;

public abstract class DeprecatedRoomEngineAPI {

    @Deprecated
    public abstract int switchCamera(boolean front);

    @Deprecated
    public abstract TXBeautyManager getBeautyManager();

    @Deprecated
    public abstract TXDeviceManager getDeviceManager();

    @Deprecated
    public abstract TXAudioEffectManager getAudioEffectManager();

    @Deprecated
    public static Object callExperimentalAPI(String jsonStr) {
        // Forwards the JSON string unchanged with an empty second argument, and returns the
        // implementation's result as is, so no instance is needed.
        return TUIRoomEngineImpl.callExperimentalAPI(jsonStr, "");
    }

    @Deprecated
    public abstract void setLocalVideoView(TUIRoomDefine.VideoStreamType streamType, TUIVideoView videoView);

    @Deprecated
    public abstract TUIRoomDefine.Request takeSeat(int seatIndex, int timeout, TUIRoomDefine.RequestCallback callback);

    @Deprecated
    public abstract TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId, int timeout,
                                                                TUIRoomDefine.RequestCallback callback);

    @Deprecated
    public abstract void kickUserOffSeatByAdmin(int seatIndex, String userId, TUIRoomDefine.ActionCallback callback);

    @Deprecated
    public abstract void responseRemoteRequest(String requestId, boolean agree, TUIRoomDefine.ActionCallback callback);
}
