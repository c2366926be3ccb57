// Receives the events a pipeline bridge gets from the native core.
package com.tencent.cloud.tuikit.engine.impl.pipelinebridge;

public abstract class TUIPipelineBridgeObserver {
    public void onReceiveEventFromPipeline(String eventName, String jsonParams) {
    }
}
