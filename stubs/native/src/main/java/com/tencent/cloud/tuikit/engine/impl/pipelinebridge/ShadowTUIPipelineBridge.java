// Stand-in for the engine's native core: the native methods of TUIPipelineBridge; API calls go to standin.core.Live.
package com.tencent.cloud.tuikit.engine.impl.pipelinebridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.core.Engine;
import standin.core.Live;
import standin.core.RoomCloud;

@Implements(value = TUIPipelineBridge.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTUIPipelineBridge {
    @Implementation
    protected static long nativeCreatePipelineBridge(TUIPipelineBridge javaBridge, int type, boolean isCreatedBySharedInstance) {
        // type and isCreatedBySharedInstance are ignored; the bridge handle is derived from the
        // Java bridge object alone.
        return RoomCloud.createBridge(javaBridge);
    }

    @Implementation
    protected static void nativeDestroyPipelineBridge(long bridge) {
        RoomCloud.destroyBridge(bridge);
    }

    @Implementation
    protected static boolean nativeIsSyncAPI(long bridge, String apiName, String jsonParams) {
        return Live.isSync(apiName, jsonParams);
    }

    @Implementation
    protected static String nativeCallAPI(long bridge, String apiName, String jsonParams,
            TUIPipelineBridge.APICallRespondCallback callback) {
        Engine e = RoomCloud.engineOfBridge(bridge);
        if (e == null) {
            callback.onCallback(-1, "pipeline is destroyed", "");
            return "";
        }
        return Live.callAPI(e, apiName, jsonParams, callback);
    }
}
