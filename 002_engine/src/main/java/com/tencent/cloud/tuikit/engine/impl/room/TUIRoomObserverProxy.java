/*
 * Turns raw pipeline events into typed TUIRoomObserver callbacks. As a pipeline observer, it
 * parses each event's JSON into an array and finds the handler name bound to the event name. It
 * then calls that public handler by reflection. Each handler reads its arguments by position,
 * converts them into room types once, and delivers them to a snapshot of the room observers. Each
 * observer is caught on its own, so one failure doesn't stop the rest. The constructor fills the
 * event-to-handler table, and destroy empties both the table and the observer list.
 */
package com.tencent.cloud.tuikit.engine.impl.room;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.cloud.tuikit.engine.impl.pipelinebridge.TUIPipelineBridgeObserver;
import com.tencent.cloud.tuikit.engine.impl.utils.ParamsParse;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TUIRoomObserverProxy extends TUIPipelineBridgeObserver {
    private static final String TAG = "TUIRoomObserverProxy";

    private List<TUIRoomObserver> mObserverList = new CopyOnWriteArrayList<>();
    /**
     * Maps an event name to a handler method name. HashMap keys are unique, so each event has at
     * most one handler, and binding the same event again replaces it.
     */
    private HashMap<String, String> mFunctionMap;

    public TUIRoomObserverProxy() {
        mFunctionMap = new HashMap<>();
        // Runs in the constructor, so the table is complete before this proxy can receive any
        // event.
        registerEventHandler();
    }

    public void destroy() {
        // After this, incoming events match no entry and are silently dropped.
        mObserverList.clear();
        mFunctionMap.clear();
    }

    public void addObserver(TUIRoomObserver observer) {
        if (observer != null && !mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    public void removeObserver(TUIRoomObserver observer) {
        if (observer != null && mObserverList.contains(observer)) {
            mObserverList.remove(observer);
        }
    }

    private List<TUIRoomObserver> copyOnReadListeners() {
        return new CopyOnWriteArrayList<>(mObserverList);
    }

    private void bindEventHandler(String eventName, String funcName) {
        // An empty event or handler name is ignored rather than stored.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(funcName)) {
            return;
        }
        mFunctionMap.put(eventName, funcName);
    }


    @Override
    public void onReceiveEventFromPipeline(String eventName, String jsonParams) {
        // An unparsable or null payload becomes an empty array, so the matching handler still runs
        // with no positional arguments.
        JSONArray jsonArray = ParamsParse.StringToJSONArray(jsonParams);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Handlers are public methods of this class, invoked by name via reflection.
        for (Map.Entry<String, String> entry : mFunctionMap.entrySet()) {
            // Each entry is scanned. An event with no binding falls through the loop and does
            // nothing.
            if (!TextUtils.equals(entry.getKey(), eventName)) {
                continue;
            }
            String handleName = entry.getValue();
            // Any exception is logged. This includes a failed lookup and a failure inside invoke.
            // When an observer throws, the observers after it still receive that event.
            try {
                // getMethod finds only public methods. A handler must therefore stay public and
                // take exactly one JSONArray, and renaming one here without its binding only shows
                // up as a logged error.
                Method method = TUIRoomObserverProxy.class.getMethod(handleName, JSONArray.class);
                method.invoke(TUIRoomObserverProxy.this, jsonArray);
            } catch (Exception e) {
                Log.e(TAG, "handle event " + eventName + " failed", e);
            }
        }
    }

    private void registerEventHandler() {
        // Each event name must match what the pipeline sends, and each handler name must match a
        // method below.
        bindEventHandler("onReceiveTextMessage", "onReceiveTextMessageHandler");
        bindEventHandler("onReceiveCustomMessage", "onReceiveCustomMessageHandler");
        bindEventHandler("onSeatListChanged", "onSeatListChangedHandler");
    }

    public void onReceiveTextMessageHandler(JSONArray jsonArray) {
        // Argument 0 is the message object. It is converted once, and every observer gets that
        // same instance.
        JSONObject message = ParamsParse.getParamFromJSONArray(jsonArray, 0, JSONObject.class);
        TUIRoomDefine.RoomTextMessage roomTextMessage = ParamsParse.getRoomTextMessageFromJSONObject(message);
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            try {
                observer.onReceiveTextMessage(roomTextMessage);
            } catch (Exception e) {
                Log.e(TAG, "observer onReceiveTextMessage failed", e);
            }
        }
    }

    public void onReceiveCustomMessageHandler(JSONArray jsonArray) {
        JSONObject message = ParamsParse.getParamFromJSONArray(jsonArray, 0, JSONObject.class);
        TUIRoomDefine.RoomCustomMessage roomCustomMessage = ParamsParse.getRoomCustomMessageFromJSONObject(message);
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            try {
                observer.onReceiveCustomMessage(roomCustomMessage);
            } catch (Exception e) {
                Log.e(TAG, "observer onReceiveCustomMessage failed", e);
            }
        }
    }


    public void onSeatListChangedHandler(JSONArray jsonArray) {
        // Positional layout: 0 is the room id, 1 the full seat list, 2 the users who took seats, 3
        // the users who left seats.
        String roomId = ParamsParse.getParamFromJSONArray(jsonArray, 0, String.class);
        JSONArray seatListArray = ParamsParse.getParamFromJSONArray(jsonArray, 1, JSONArray.class);
        JSONArray seatedUserArray = ParamsParse.getParamFromJSONArray(jsonArray, 2, JSONArray.class);
        JSONArray leftUserArray = ParamsParse.getParamFromJSONArray(jsonArray, 3, JSONArray.class);

        // The lists are built once before the loop, so all observers share the same list
        // instances.
        List<TUIRoomDefine.SeatFullInfo> seatList = ParamsParse.getSeatListFromJSONArray(seatListArray);
        List<TUIRoomDefine.UserInfo> seatedUserList = ParamsParse.getUserInfoListFromJSONArray(seatedUserArray);
        List<TUIRoomDefine.UserInfo> leftUserList = ParamsParse.getUserInfoListFromJSONArray(leftUserArray);
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            // A try/catch per observer keeps the others receiving the change after one of them
            // throws.
            try {
                observer.onSeatListChanged(roomId, seatList, seatedUserList, leftUserList);
            } catch (Exception e) {
                Log.e(TAG, "observer onSeatListChanged failed", e);
            }
        }
    }
}
