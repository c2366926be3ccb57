/*
 * Implements the live-list manager by moving every call onto the Android main thread and then
 * sending it either to a native JNI wrapper or to a named API on the room engine's pipeline
 * bridge. Pipeline calls put their arguments in a list, send it as a JSON array string and receive
 * an error, a message and a JSON array string back. A per-call response method reads the first
 * element of that array and reports it to the caller's callback. Observers, setLiveInfo,
 * getLiveInfo and fetchLiveList go straight to the JNI wrapper, which delivers their results
 * itself.
 */
package com.tencent.cloud.tuikit.engine.extension.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.impl.pipelinebridge.TUIPipelineBridgeDefine;
import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni;
import com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TUILiveListManagerImpl extends TUILiveListManager {
    /**
     * Bound to the main looper. runOnMainThread uses it both to check which thread it is on and to
     * queue work.
     */
    private final Handler                     mMainHandler = new Handler(Looper.getMainLooper());
    private       TUILiveListManagerJni       mTUILiveListManagerJni;
    private       TUIRoomEngineJni            mRoomEngineJni;

    /**
     * Both fields are assigned through the same main-thread path that every later call uses. If
     * the constructor runs off the main thread, the assignment is queued rather than done before
     * the constructor returns.
     */
    public TUILiveListManagerImpl(TUIRoomEngineJni roomEngineJni, long nativeLiveListManagerJniD) {
        this.runOnMainThread(() -> {
            mTUILiveListManagerJni = new TUILiveListManagerJni(nativeLiveListManagerJniD);
            mRoomEngineJni = roomEngineJni;
        });
    }

    @Override
    public void addObserver(Observer observer) {
        // The JNI wrapper keeps the observer list itself; this class keeps no copy.
        this.runOnMainThread(() -> mTUILiveListManagerJni.addObserver(observer));
    }

    @Override
    public void removeObserver(Observer observer) {
        this.runOnMainThread(() -> mTUILiveListManagerJni.removeObserver(observer));
    }

    @Override
    public void startLive(LiveInfo liveInfo, LiveInfoCallback liveInfoCallback) {
        this.runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            paramsList.add(ParamsParse.liveInfoToJson(liveInfo));
            // The string is the API name on the bridge. The single parameter is the live info
            // already converted to JSON by ParamsParse.
            callAPI("startLive", paramsList,
                    (error, message, jsonData) -> startLiveResponse(liveInfoCallback, error, message, jsonData));
        });
    }

    @Override
    public void stopLive(StopLiveCallback callback) {
        this.runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            // stopLive sends an empty parameter list, which becomes "[]" in callAPI.
            callAPI("stopLive", paramsList,
                    (error, message, jsonData) -> stopLiveResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void joinLive(String liveId, LiveInfoCallback callback) {
        this.runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            // A null liveId is sent as an empty string, so index 0 of the JSON array always holds
            // a string.
            paramsList.add(liveId == null ? "" : liveId);
            callAPI("joinLive", paramsList,
                    (error, message, jsonData) -> joinLiveResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void leaveLive(TUIRoomDefine.ActionCallback callback) {
        this.runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            // leaveLive returns no data, so the response jsonData is ignored and only success or
            // error is reported.
            callAPI("leaveLive", paramsList,
                    (error, message, jsonData) -> handleCallback(callback, error, message));
        });
    }

    @Override
    public void setLiveInfo(LiveInfo liveInfo, List<LiveModifyFlag> modifyFlagList,
                            TUIRoomDefine.ActionCallback callback) {
        // This check runs on the calling thread before anything is queued. Null input therefore
        // reports INVALID_PARAMETER at once, on the caller's thread.
        if (liveInfo == null || modifyFlagList == null) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.INVALID_PARAMETER, "modifyFlagList or liveInfo is null");
            }
            return;
        }

        // When roomId is null or empty, it is filled from roomInfo, and the caller's own LiveInfo
        // object is changed. Example: roomId "" and roomInfo.roomId "r1" make roomId "r1"; a null
        // roomInfo gives "".
        if (liveInfo.roomId == null || TextUtils.isEmpty(liveInfo.roomId)) {
            liveInfo.roomId = liveInfo.roomInfo == null ? "" : liveInfo.roomInfo.roomId;
        }

        // The flags are ORed into one bitmask. Example: flag values 1 and 4 give 5. A repeated
        // flag does not change the result, and an empty list gives 0.
        int modifyFlag = 0;
        for (LiveModifyFlag live_modify_flag : modifyFlagList) {
            modifyFlag |= live_modify_flag.getValue();
        }

        // The lambda below can only capture an effectively final local, so the loop result is
        // copied here.
        int finalModifyFlag = modifyFlag;
        this.runOnMainThread(() -> mTUILiveListManagerJni.setLiveInfo(liveInfo, finalModifyFlag, callback));
    }

    @Override
    public void getLiveInfo(String liveId, LiveInfoCallback callback) {
        this.runOnMainThread(() -> mTUILiveListManagerJni.getLiveInfo(liveId, callback));
    }

    @Override
    public void getLiveStatistics(String liveId, LiveStatisticsCallback callback) {
        this.runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            // Same empty-string substitution as joinLive, for the same reason.
            paramsList.add(liveId == null ? "" : liveId);
            callAPI("getLiveStatistics", paramsList,
                    (error, message, jsonData) -> getLiveStatisticsResponse(callback, error, message, jsonData));
        });
    }

    @Override
    public void fetchLiveList(String cursor, int count, LiveInfoListCallback callback) {
        this.runOnMainThread(() -> mTUILiveListManagerJni.fetchLiveList(cursor, count, callback));
    }

    @Override
    public void startPreloadVideoStream(String liveId, boolean isMuteAudio, TUIVideoView videoView,
                                        TUIRoomDefine.PlayCallback callback) {
        this.runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            paramsList.add(liveId);
            paramsList.add(isMuteAudio);
            // The video view is sent by its JNI object address, not as JSON data.
            paramsList.add(TUIRoomEngineJni.getJObjectAddress(videoView));
            callAPI("startPreloadVideoStream", paramsList,
                    (error, message, jsonData) -> startPreloadVideoStreamResponse(callback, error, message, jsonData));
        });
    }

    /**
     * Like the other calls, this one is routed through the main thread, but it passes no
     * response callback, so its result is never reported.
     */
    @Override
    public void stopPreloadVideoStream(String liveId) {
        this.runOnMainThread(() -> {
            List<Object> paramsList = new ArrayList<>();
            paramsList.add(liveId);
            callAPI("stopPreloadVideoStream", paramsList, null);
        });
    }

    /**
     * On the main looper the work runs synchronously before this method returns. Otherwise it is
     * posted and runs later, so callers must get results through callbacks, never by reading state
     * right after the call.
     */
    private void runOnMainThread(Runnable runnable) {
        if (mMainHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
    /**
     * The first array element is read as the user id on both success and error, so onPlayError
     * also receives whatever id the bridge returned.
     */
    private void startPreloadVideoStreamResponse(TUIRoomDefine.PlayCallback callback, TUICommonDefine.Error error, String message,
                                                 String jsonData) {
        if (callback == null) {
            return;
        }
        JSONArray params = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.StringToJSONArray(jsonData);
        String userId = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.getParamFromJSONArray(params, 0, String.class);
        if (error == TUICommonDefine.Error.SUCCESS) {
            callback.onPlaying(userId);
        } else {
            callback.onPlayError(userId, error, message);
        }
    }

    /**
     * The response handlers share a pattern: a null callback drops the result, and an error
     * returns before jsonData is parsed. Only a successful response has to contain a valid JSON
     * object at index 0.
     */
    private void startLiveResponse(LiveInfoCallback callback, TUICommonDefine.Error error, String message,
                                   String jsonData) {
        if (callback == null) {
            return;
        }
        if (error != TUICommonDefine.Error.SUCCESS) {
            callback.onError(error, message);
            return;
        }
        JSONArray params = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.StringToJSONArray(jsonData);
        JSONObject jsonLiveInfo = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.getParamFromJSONArray(params, 0, JSONObject.class);
        LiveInfo liveInfo = ParamsParse.JsonToLiveInfo(jsonLiveInfo);
        callback.onSuccess(liveInfo);
    }

    /**
     * A successful stop is reported with the statistics data parsed from the response, not as a
     * plain success.
     */
    private void stopLiveResponse(StopLiveCallback callback, TUICommonDefine.Error error, String message,
                                  String jsonData) {
        if (callback == null) {
            return;
        }
        if (error != TUICommonDefine.Error.SUCCESS) {
            callback.onError(error, message);
            return;
        }
        JSONArray params = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.StringToJSONArray(jsonData);
        JSONObject jsonStatisticData = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.getParamFromJSONArray(params, 0, JSONObject.class);
        LiveStatisticsData statisticData = ParamsParse.JsonToLiveStatisticsData(jsonStatisticData);
        callback.onSuccess(statisticData);
    }

    /**
     * Parsing here is identical to startLiveResponse: one live-info object at index 0 becomes a
     * LiveInfo.
     */
    private void joinLiveResponse(LiveInfoCallback callback, TUICommonDefine.Error error, String message,
                                  String jsonData) {
        if (callback == null) {
            return;
        }
        if (error != TUICommonDefine.Error.SUCCESS) {
            callback.onError(error, message);
            return;
        }
        JSONArray params = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.StringToJSONArray(jsonData);
        JSONObject jsonLiveInfo = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.getParamFromJSONArray(params, 0, JSONObject.class);
        LiveInfo liveInfo = ParamsParse.JsonToLiveInfo(jsonLiveInfo);
        callback.onSuccess(liveInfo);
    }

    /**
     * The statistics object at index 0 is converted by the same ParamsParse method that
     * stopLiveResponse uses.
     */
    private void getLiveStatisticsResponse(LiveStatisticsCallback callback, TUICommonDefine.Error error,
                                           String message, String jsonData) {
        if (callback == null) {
            return;
        }
        if (error != TUICommonDefine.Error.SUCCESS) {
            callback.onError(error, message);
            return;
        }
        JSONArray params = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.StringToJSONArray(jsonData);
        JSONObject jsonStatisticData = com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse.getParamFromJSONArray(params, 0, JSONObject.class);
        LiveStatisticsData statisticData = ParamsParse.JsonToLiveStatisticsData(jsonStatisticData);
        callback.onSuccess(statisticData);
    }

    /**
     * org.json turns the list into a JSON array string. Example: a list holding "live_1" becomes
     * ["live_1"]. The response callback may be null, as in stopPreloadVideoStream.
     */
    private void callAPI(String apiName, List<Object> paramsList,
                         TUIPipelineBridgeDefine.APICallRespondCallback apiCallRespondCallback) {
        JSONArray jsonArray = new JSONArray(paramsList);
        // This requires the constructor's queued assignment of mRoomEngineJni to have run already.
        mRoomEngineJni.getPipelineBridge().callAPI(apiName, jsonArray.toString(), apiCallRespondCallback);
    }

    /**
     * Used for calls whose success carries no data. A null callback silently drops the result.
     */
    private void handleCallback(TUIRoomDefine.ActionCallback callback, TUICommonDefine.Error error, String message) {
        if (callback == null) {
            return;
        }

        if (error == TUICommonDefine.Error.SUCCESS) {
            callback.onSuccess();
        } else {
            callback.onError(error, message);
        }
    }
}
