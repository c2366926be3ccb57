// Stand-in for the call engine's native core: the native methods of TUICallEngineJni, answered by standin.core.CallCloud.
package com.tencent.cloud.tuikit.engine.impl.call;

import com.tencent.cloud.tuikit.engine.call.TUICallDefine;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.CallCloud;
import standin.core.RoomCloud;

@Implements(value = TUICallEngineJni.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUICallEngineJni {
    @Implementation
    protected static long nativeCreateCallEngine() {
        return CallCloud.createCallEngine();
    }

    @Implementation
    protected static void nativeSetObserver(long handle, Object observer) {
        CallCloud.observe(handle, observer);
    }

    @Implementation
    protected static long nativeGetJObjectAddress(Object object) {
        return RoomCloud.addressOf(object);
    }

    @Implementation
    protected static void nativeCalls(long handle, List<String> userIdList, int mediaType, TUICallDefine.CallParams params,
            TUICallEngineJni.Callback callback) {
        CallCloud.calls(CallCloud.engine(handle), userIdList, mediaType, params, callback);
    }

    @Implementation
    protected static void nativeAccept(long handle, TUICallEngineJni.Callback callback) {
        CallCloud.accept(CallCloud.engine(handle), callback);
    }

    @Implementation
    protected static void nativeReject(long handle, TUICallEngineJni.Callback callback) {
        CallCloud.reject(CallCloud.engine(handle), callback);
    }

    @Implementation
    protected static void nativeHangup(long handle, TUICallEngineJni.Callback callback) {
        CallCloud.hangup(CallCloud.engine(handle), callback);
    }

    @Implementation
    protected static void nativeJoin(long handle, String callId, TUICallEngineJni.Callback callback) {
        CallCloud.join(CallCloud.engine(handle), callId, callback);
    }

    @Implementation
    protected static void nativeInviteUser(long handle, List<String> userIdList, TUICallDefine.CallParams params,
            TUICallEngineJni.ValueCallback callback) {
        // The native method receives the call params, but this stub drops them; only the user IDs
        // reach CallCloud.inviteUser.
        CallCloud.inviteUser(CallCloud.engine(handle), userIdList, callback);
    }

    @Implementation
    protected static void nativeQueryRecentCalls(long handle, Object filter, TUICallEngineJni.ValueCallback callback) {
        // The filter is received but not forwarded to CallCloud.queryRecentCalls.
        CallCloud.queryRecentCalls(CallCloud.engine(handle), callback);
    }

    @Implementation
    protected static void nativeDeleteRecordCalls(long handle, List<String> callIdList, TUICallEngineJni.ValueCallback callback) {
        CallCloud.deleteRecordCalls(CallCloud.engine(handle), callIdList, callback);
    }

    @Implementation
    protected static void nativeStartRemoteView(long handle, String userId, TUIVideoView videoView,
            TUICallEngineJni.PlayCallback callback) {
        CallCloud.startRemoteView(CallCloud.engine(handle), userId, videoView, callback);
    }

    @Implementation
    protected static void nativeSetVideoRenderParams(long handle, String userId, TUICommonDefine.VideoRenderParams params,
            TUICallEngineJni.Callback callback) {
        // The render params are received but dropped; only the user ID reaches
        // CallCloud.setVideoRenderParams.
        CallCloud.setVideoRenderParams(CallCloud.engine(handle), userId, callback);
    }

    @Implementation
    protected static void nativeCallExperimentalAPI(long handle, String jsonStr) {
        CallCloud.callExperimentalAPI(CallCloud.engine(handle), jsonStr);
    }

    @Implementation
    protected static void nativeOpenMicrophone(long handle, TUICallEngineJni.Callback callback) {
        CallCloud.openMicrophone(CallCloud.engine(handle), callback);
    }

    @Implementation
    protected static void nativeCloseMicrophone(long handle) {
        CallCloud.closeMicrophone(CallCloud.engine(handle));
    }

    @Implementation
    protected static void nativeCloseCamera(long handle) {
        CallCloud.closeCamera(CallCloud.engine(handle));
    }
}
