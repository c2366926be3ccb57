// Part of the native core's stand-in: one engine pipeline (the core's peer of a TUIRoomEngineJni), its room and media.
package standin.core;

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineJni;

import java.util.HashMap;
import java.util.Map;

public final class Engine {
    /** Handle given to TUIRoomEngineJni; manager handles are handle + 1..15 (see RoomCloud.engine). */
    public final long handle;
    public final TUIRoomEngineJni jni;
    /** The TUIPipelineBridge of this pipeline (onReceiveEventFromPipeline). */
    public final Object bridge;
    public final boolean shared;
    /** Room this engine is in, or null. */
    public String roomId;
    /** Observers the extension Jni objects registered through nativeSetObserver, by manager handle. */
    public final Map<Long, Object> observers = new HashMap<>();
    /** TRTCMethodChannel created for this pipeline, and the state of local media. */
    Object channel;
    boolean cameraOn, micOn, micMuted, screenOn, pushVideo = true;
    int videoQuality = 3, resolutionMode = 1;
    public org.json.JSONObject statistics;
    final Map<String, Integer> qualities = new HashMap<>();
    Object pendingCamera, pendingMic;
    Runnable pendingEnter;
    final Map<String, Object> plays = new HashMap<>();
    final Map<String, String> experimental = new HashMap<>();

    Engine(long handle, TUIRoomEngineJni jni, Object bridge, boolean shared) {
        this.handle = handle;
        this.jni = jni;
        this.bridge = bridge;
        this.shared = shared;
    }

    public RoomCloud.Room room() {
        return roomId == null ? null : RoomCloud.rooms.get(roomId);
    }

    /** Raises a TUIRoomObserver event through the engine's @CalledByNative fan-out method of that name, on the main looper. */
    public void fanOut(String event, Object... args) {
        Jni.reply(jni, event, args);
    }

    /** Raises a pipeline event (TUIPipelineBridge.onReceiveEventFromPipeline) with its arguments as a JSON array. */
    public void pipelineEvent(String event, Object... args) {
        String json = new org.json.JSONArray(java.util.Arrays.asList(args)).toString();
        Jni.reply(bridge, "onReceiveEventFromPipeline", event, json);
    }
}
